// Stand-in for the NetEase NIM UIKit's (customised) one-to-one chat screen: a toolbar with the
// title TextView the app looks up as R.id.tv_title, and a MessageFragment below. Built in code;
// the extras "account", "customization" and "anchor" go to the fragment. Works under any AppCompat
// theme (the window's own action bar is turned off).
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.LocalStore;

public class P2PMessageActivity extends AppCompatActivity {
    /** Fixed so that a restored fragment finds its container again. */
    private static final int CONTAINER_ID = 0x00ff4e01;
    private static final String TAG_MESSAGE = "message_fragment";

    protected MessageFragment messageFragment;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        TextView title = new TextView(this);
        // The app's resources name the title "tv_title"; the stand-in can't import the app's R.
        title.setId(getResources().getIdentifier("tv_title", "id", getPackageName()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText(LocalStore.displayName(getIntent().getStringExtra("account")));
        toolbar.addView(title, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initToolBar();

        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE);
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            messageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, messageFragment, TAG_MESSAGE).commit();
        }
    }

    /** The toolbar is the action bar (so the options menu shows in it), with a back arrow. */
    protected void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /** Results of activities the chat's actions started go back to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
