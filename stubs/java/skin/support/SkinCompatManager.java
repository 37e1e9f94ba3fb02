// Stand-in for Android-skin-support (skin.support) SkinCompatManager: remembers the loaded skin. Only
// built-in skins exist: skin "night" means the app's own resources named <name>_night.
package skin.support;

import android.app.Application;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static volatile SkinCompatManager sInstance;
    private String skinName = "";

    /**
     * The application is ignored here, while the library keeps it as the context that skins are
     * loaded with.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        return getInstance();
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    /** Loads the last skin; none is kept between runs, so this is the default one. */
    public void loadSkin() {
    }

    /** Only the built-in strategy is known; other strategies keep the default skin. */
    public void loadSkin(String skinName, int strategy) {
        this.skinName = strategy == SKIN_LOADER_STRATEGY_BUILD_IN && skinName != null ? skinName : "";
    }

    public void restoreDefaultTheme() {
        skinName = "";
    }

    public String getCurSkinName() {
        return skinName;
    }
}
