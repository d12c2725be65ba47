// Stand-in for Pix (com.fxn769:pix, not on Maven Central), written from the app's callers: the picker's options.
package com.fxn.pix;

import java.io.Serializable;

public class Options implements Serializable {
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    int requestCode = 0;
    int count = 1;
    int screenOrientation = -1;
    boolean excludeVideos = false;
    String path = "Pix/Camera";

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The most items the user may pick. */
    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    /** The system picker opens no camera, so there is no camera to face. */
    public Options setFrontfacing(boolean frontFacing) {
        return this;
    }

    public Options setExcludeVideos(boolean excludeVideos) {
        this.excludeVideos = excludeVideos;
        return this;
    }

    /** The system picker cannot limit a video's length. */
    public Options setVideoDurationLimitinSeconds(int seconds) {
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    /** The folder (under the app's external files folder) where picked items are copied. */
    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
