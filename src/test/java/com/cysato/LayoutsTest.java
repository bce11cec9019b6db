/*
 * Inflates every layout resource listed in the generated R.layout class inside an activity that
 * Robolectric builds. It collects each failure by field name with its innermost cause, so one run
 * reports all broken layouts instead of stopping at the first.
 */
package com.cysato;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cysato.sjxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates in an activity: a screen, row or dialog whose layout fails crashes its job. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        // getFields returns the public fields of R.layout, and getInt(null) works because they are
        // static int resource ids.
        for (Field field : R.layout.class.getFields()) {
            count++;
            try {
                // A throwaway FrameLayout parent lets the root's layout params resolve, while
                // attachToRoot false keeps the inflated views out of it.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                Throwable cause = e;
                // Inflation errors wrap the real problem, so the loop walks to the deepest cause
                // to make the report readable.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + " (" + cause + ")");
            }
        }
        // This guards against a vacuous pass when reflection finds no fields at all.
        assertTrue("no layouts", count > 0);
        assertTrue("layouts that don't inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
