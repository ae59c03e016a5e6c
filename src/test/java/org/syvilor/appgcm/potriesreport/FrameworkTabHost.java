package org.syvilor.appgcm.potriesreport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

// Robolectric's own TabHost shadows fake the tabs and put no indicator in the TabWidget;
// these, named in robolectric.properties, let the framework's TabHost run as on a device.
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
