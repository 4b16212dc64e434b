/*
 * Plain stand-in for play-services-oss-licenses' OssLicensesMenuActivity (not served): the screen
 * that lists the open-source libraries the app is built with. The real one reads a list its Gradle
 * plugin writes at build time; this build has no such plugin, so the list (from pom.xml) is here.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OssLicensesMenuActivity extends Activity {
    private static final String[] LIBRARIES = {
        "AndroidX Activity", "AndroidX AppCompat", "AndroidX CameraX", "AndroidX CardView",
        "AndroidX ConstraintLayout", "AndroidX CoordinatorLayout", "AndroidX Core", "AndroidX Fragment",
        "AndroidX Lifecycle", "AndroidX Media", "AndroidX Preference", "AndroidX RecyclerView",
        "AndroidX Room", "AndroidX ViewBinding", "AndroidX ViewPager2", "Country Code Picker",
        "CustomActivityOnCrash", "Dexter", "Glide", "Gson", "Kotlin Standard Library",
        "Kotlin Coroutines", "libphonenumber-android", "Material Components for Android", "OkHttp",
        "PdfBox-Android", "PinView", "PowerSpinner", "Retrofit", "Tess4J",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        ListView list = new ListView(this);
        // Tapping a row here opens nothing; Play services' screen shows that library's license
        // text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
