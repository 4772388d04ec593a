/*
 * Parameterised Robolectric tests, run for six of the feature names, of the fallbacks a PDF
 * feature takes when no PDF viewer is installed. Without activity checking, the feature's explicit
 * intent for Adobe Reader counts as started. With checking on, that intent fails and an Adobe
 * Reader dialog offers the store: its Yes button opens a market link and its No button only closes
 * it. storePrompt is shared with AppStoreLinksTest, which installs viewers before calling it.
 */
package com.mivorio.dev518100.app774652;

import static com.mivorio.dev518100.app774652.Custompage612970Test.app;
import static com.mivorio.dev518100.app774652.Custompage612970Test.installViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * With no PDF viewer, each of the six forms of the PDF features asks for Adobe Reader, and when
 * that is missing too, offers it from the store.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PdfStorePromptTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> variants() {
        // Every fourth name from Pdf49639 to Pdf49659.
        return Arrays.asList(new Object[][] { { "Pdf49639" }, { "Pdf49643" }, { "Pdf49647" }, { "Pdf49651" }, { "Pdf49655" }, { "Pdf49659" } });
    }

    private final String feature;

    public PdfStorePromptTest(String feature) {
        this.feature = feature;
    }

    /** Opens the feature with no viewer and no Adobe Reader, and returns the dialog it shows. */
    static AlertDialog storePrompt(String feature) throws Exception {
        // With checking on and no app for Adobe's package, the explicit intent throws and the
        // feature shows its dialog instead.
        app().checkActivities(true);
        PdfFeaturesTest.clickFeatureLink(feature);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Adobe Reader", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void withNoViewerAdobeReaderIsAskedFor() throws Exception {
        // Activity checking is off here, so the intent aimed at com.adobe.reader is recorded even
        // though nothing is installed.
        PdfFeaturesTest.clickFeatureLink(feature);

        Intent adobe = app().getNextStartedActivity();
        assertEquals("com.adobe.reader", adobe.getPackage());
        assertEquals(Intent.ACTION_VIEW, adobe.getAction());
        assertEquals("application/pdf", adobe.getType());
        assertTrue((adobe.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // No dialog was shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storePromptYesOpensTheStore() throws Exception {
        // A market viewer is installed first, so Yes can open the store app's link.
        installViewer("com.example.store", "market", null);
        AlertDialog dialog = storePrompt(feature);

        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The button's message runs on the main looper, so the looper is idled before the result
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.adobe.reader", app().getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storePromptNoOnlyDismisses() throws Exception {
        // No store viewer is installed, and No starts nothing at all.
        AlertDialog dialog = storePrompt(feature);

        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(app().getNextStartedActivity());
    }
}
