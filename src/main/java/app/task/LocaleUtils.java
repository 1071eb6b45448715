package app.task;

import android.content.res.Configuration;
import android.os.LocaleList;

import core.ObjectsHelper;
import locale.LocaleSet;

/**
 * Helpers that move app locales between {@link LocaleSet}, {@link LocaleList} and Configuration objects.
 */
public abstract class LocaleUtils {
    
    /**
     * Set the default locale list from app locales.
     *
     * @param locales The app locales to set as default
     */
    public static void setDefaultLocales(LocaleSet locales) {
        // Locales pass through a language-tag string, so only what the tags express carries over.
        LocaleList localeList = LocaleList.forLanguageTags(locales.list.toLanguageTags());
        LocaleList.setDefault(localeList);
    }
    
    /**
     * Set locales on a Configuration object.
     *
     * @param config The configuration to modify
     * @param locales The app locales to apply
     */
    public static void setLocales(Configuration config, LocaleSet locales) {
        LocaleList localeList = LocaleList.forLanguageTags(locales.list.toLanguageTags());
        config.setLocales(localeList);
    }
    
    /**
     * Copies the locales of {@code changedConfig} into {@code deltaConfig} when they differ
     * from those of {@code baseConfig}.
     * 
     * @param baseConfig The Configuration to compare against
     * @param changedConfig The Configuration whose locales are copied
     * @param deltaConfig The Configuration to modify
     */
    public static void applyLocalesIfNeeded(Configuration baseConfig, Configuration changedConfig, Configuration deltaConfig) {
        LocaleList baseLocales = baseConfig.getLocales();
        LocaleList changedLocales = changedConfig.getLocales();
        
        // When the lists are equal, deltaConfig is left untouched.
        if (!ObjectsHelper.areEqual(changedLocales, baseLocales)) {
            deltaConfig.setLocales(changedLocales);
            // The single legacy locale field is copied too, so it agrees with the list just set.
            deltaConfig.locale = changedConfig.locale;
        }
    }
    
    /**
     * Get the LocaleSet from a Configuration.
     * 
     * @param config The Configuration to read from
     * @return The LocaleSet representing the configuration's locales
     */
    public static LocaleSet toAppLocales(Configuration config) {
        // Same tag round trip as above, in the opposite direction.
        return LocaleSet.forLanguageTags(config.getLocales().toLanguageTags());
    }
}
