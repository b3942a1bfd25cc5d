package jp.co.telvezo.oda;

/**
 * Picks the usable device access out of several candidates.
 */
public class OdaContextWrappter {
    private OdaContextWrappter() {
    }

    /**
     * @return true if odaContexts holds a context that is available now
     */
    public static boolean hasAvailable(IOdaContext[] odaContexts) {
        return findFirstAvailable(odaContexts) != null;
    }

    /**
     * @return the first context available now, or null if there is none
     */
    public static IOdaContext findFirstAvailable(IOdaContext[] odaContexts) {
        if (odaContexts == null) {
            return null;
        }
        for (IOdaContext odaContext : odaContexts) {
            if (odaContext != null && odaContext.isAvailable()) {
                return odaContext;
            }
        }
        return null;
    }
}
