/*
 * Checks that the application Robolectric builds from the manifest is an AppContext, and that
 * BaseApplication.getContext() returns that same instance.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sylarel.xinangou.lib.base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void theManifestsApplicationStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
    }
}
