/*
 * Follows the about screen in one test. jumpAboutActivity starts AboutActivity, whose panel holds
 * an IAboutView as its first child. The view's third child opens UserProjectActivity, which must
 * show the agreement text resource, and the back view must finish the about activity. Each
 * recorded intent is built into an activity by hand, since starts are only recorded.
 */
package com.pelverix.body;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aboutOpensAboutActivityWithItsPanelAndAgreementLink() {
        About.getInstance(app).jumpAboutActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        LinearLayout panel = about.findViewById(R.id.about_layout_view);
        IAboutView view = (IAboutView) panel.getChildAt(0);
        // Child index 2 must be the agreement entry; reordering the view's children breaks this
        // step.
        view.getChildAt(2).performClick();
        // Read from the about activity's shadow, because the click started the agreement page from
        // that activity.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserProjectActivity.class.getName(), agreement.getComponent().getClassName());
        UserProjectActivity page = Robolectric.buildActivity(UserProjectActivity.class, agreement).setup().get();
        // The page must show exactly the about_user_project_text string.
        assertEquals(app.getString(R.string.about_user_project_text),
                ((TextView) page.findViewById(R.id.ido_user_project_text)).getText().toString());

        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
