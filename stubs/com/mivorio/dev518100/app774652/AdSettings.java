// Stand-in for the ad service's settings: only the placement that the app names.
package com.mivorio.dev518100.app774652;

public class AdSettings {

    public enum Placement {
        CONTENT
    }
}
