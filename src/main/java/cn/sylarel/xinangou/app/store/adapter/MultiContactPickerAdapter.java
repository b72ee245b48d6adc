/*
 * Shows contacts with a tick each and a letter header, and keeps the ticked set itself. A row tap
 * flips that contact, redraws the whole list and reports the new count; selectAll and unSelectAll
 * change every tick at once. getLetterPosition finds where a letter starts, and
 * getSelectedContacts hands the picks back in tick order.
 */
package cn.sylarel.xinangou.app.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.uitls.Contact;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts with a tick each and a letter header above the first contact of each letter. The list
 * is the caller's (sorted by letter), the ticks are kept here.
 */
public class MultiContactPickerAdapter extends RecyclerView.Adapter<MultiContactPickerAdapter.Holder> {

    public interface ContactSelectListener {
        void onContactSelected(Contact contact, int totalSelected);
    }

    private final List<Contact> mContacts;
    private final ContactSelectListener mListener;
    /**
     * LinkedHashSet keeps tick order and ignores duplicates; lookup relies on Contact's equals and
     * hashCode.
     */
    private final Set<Contact> mSelected = new LinkedHashSet<>();

    public MultiContactPickerAdapter(List<Contact> contacts, ContactSelectListener listener) {
        mContacts = contacts;
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Contact contact = mContacts.get(position);
        // A header shows where the letter differs from the row above: letters A, A, B show headers
        // at positions 0 and 2.
        boolean first = position == 0 || !TextUtils.equals(mContacts.get(position - 1).getLetter(), contact.getLetter());
        holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letter.setText(contact.getLetter());
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhone());
        // Ticks are set on every bind because holders are reused.
        holder.check.setChecked(mSelected.contains(contact));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the contact was not ticked, so one tap either unticks
                // or ticks.
                if (!mSelected.remove(contact)) {
                    mSelected.add(contact);
                }
                // Redraws all rows, which is enough for a single changed tick.
                notifyDataSetChanged();
                mListener.onContactSelected(contact, mSelected.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /** The first position under letter, or -1. */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < mContacts.size(); i++) {
            if (TextUtils.equals(mContacts.get(i).getLetter(), letter)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSelectAll() {
        // An empty list is never "all selected", though both sizes would be 0.
        return !mContacts.isEmpty() && mSelected.size() == mContacts.size();
    }

    public void selectAll() {
        mSelected.addAll(mContacts);
        notifyDataSetChanged();
        // A null contact tells the listener the change covered every row.
        mListener.onContactSelected(null, mSelected.size());
    }

    public void unSelectAll() {
        mSelected.clear();
        notifyDataSetChanged();
        mListener.onContactSelected(null, 0);
    }

    public int getSelectedContactsCount() {
        return mSelected.size();
    }

    public List<Contact> getSelectedContacts() {
        // A copy, so later ticks do not change the returned list.
        return new ArrayList<>(mSelected);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView letter, name, phone;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.tv_contact_letter);
            name = itemView.findViewById(R.id.tv_contact_name);
            phone = itemView.findViewById(R.id.tv_contact_phone);
            check = itemView.findViewById(R.id.cb_contact);
        }
    }
}
