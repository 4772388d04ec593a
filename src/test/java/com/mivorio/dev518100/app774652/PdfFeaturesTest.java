/*
 * Parameterised Robolectric test, run once for each PDF feature name, with an app installed that
 * views application/pdf. Clicking the feature's mivorio link must copy the bundled asset into the
 * files directory and hand a content URI for it, with read permission, to the viewer. The test
 * compares the asset's bytes with both the copy and what the content resolver serves.
 */
package com.mivorio.dev518100.app774652;

import static com.mivorio.dev518100.app774652.Custompage612970Test.app;
import static com.mivorio.dev518100.app774652.Custompage612970Test.installViewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Each PDF feature, opened from its link on the start screen's page, with a PDF viewer installed. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PdfFeaturesTest {

    /**
     * Names run from Pdf49639 to Pdf49662 inclusive, so there are 24 runs; {0} puts the name in
     * each run's title.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> features() {
        List<Object[]> features = new ArrayList<Object[]>();
        for (int n = 49639; n <= 49662; n++) {
            features.add(new Object[] { "Pdf" + n });
        }
        return features;
    }

    private final String feature;

    public PdfFeaturesTest(String feature) {
        this.feature = feature;
    }

    /** Clicks the feature's link on the start screen's page and returns the screen. */
    static Activity clickFeatureLink(String feature) throws Exception {
        Activity activity = Custompage612970Test.start();
        assertTrue(Custompage612970Test.click(activity, "mivorio://" + feature));
        return activity;
    }

    static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even if reading fails; readAllBytes needs Java 9 or
        // later.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void linkOpensTheDocumentInAPdfViewer() throws Exception {
        // The filter has no scheme, only a type, so it matches the content: URI the feature sends.
        installViewer("com.example.pdf", null, "application/pdf");
        Activity activity = clickFeatureLink(feature);

        Intent viewer = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The authority is the app's package name, and the file sits under files/ with the
        // feature's name.
        assertEquals("content://com.mivorio.dev518100.app774652/files/" + feature + ".pdf", viewer.getDataString());
        assertEquals("application/pdf", viewer.getType());
        // The read grant lets the viewer open the app's content URI.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        byte[] asset = read(activity.getAssets().open(feature + ".pdf"));
        // The bundled asset, the copy in getFilesDir and the provider's stream must hold the same
        // bytes.
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getFilesDir(), feature + ".pdf").toPath()));
        assertArrayEquals(asset, read(activity.getContentResolver().openInputStream(viewer.getData())));
    }
}
