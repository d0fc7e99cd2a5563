/*
 * Keeps app-wide settings in one lazily created instance: the interface language, whether the
 * macro tutorial was read, and a background flag. The constructor registers nine languages through
 * addLang, which indexes each one by enum, short code and display name and appends the name to a
 * list. loadConfig reads the saved short code from the private preferences file, falls back to the
 * device language and then to English, and applies the result with setLanguage. setLanguage
 * changes the default Locale and the base context's resource configuration. saveConfig writes the
 * current code and the tutorial flag back, and every preference and resource call goes through
 * App.getContext().
 */
package com.cyvetro.roboremoteblue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class AppConfig {
	
	public static final boolean IsEnableFlurryLibrary = false;
	public static final boolean IsEnableCrashlyticsLibrary = false;

	/**
	 * Preference keys read by loadConfig and written by saveConfig; kMyPreference names the
	 * preferences file itself.
	 */
	public static final String kIsReadMacroTutorial = "IsReadMacroTutorial";
	public static final String kMyPreference = "AppPrefs";
	public static final String kLanguageS = "Language_string";

	/**
	 * Only changed through setEnteredBackground, and saveConfig never persists it.
	 */
	private boolean isEnteredBackground = false;
	
	public enum LanguageType{
		English,
		French,
		Spanish,
		Swedish,
		German,
		Dutch,
		Italian,
		Japanese,
		Chinese
	};
	
		
	/**
	 * Three indexes over the same LangInfo objects, filled by addLang: loadConfig looks up short
	 * codes, and setLanguage(String) looks up display names.
	 */
	private Map<LanguageType, LangInfo> langs = new EnumMap<LanguageType, LangInfo>(LanguageType.class);
	private Map<String, LangInfo> shortNameLangs = new HashMap<String, LangInfo>();
	private Map<String, LangInfo> nameLangs = new HashMap<String, LangInfo>();
	/**
	 * Holds display names in registration order, so English comes first; getLanguageList hands out
	 * this list itself.
	 */
	List<String> languageNames = new ArrayList<String>();
 
	private LanguageType languageType = LanguageType.English;
	private boolean isReadMacroTutorial = false;
	
	/**
	 * The holder's static field is initialized when getInstance first touches the holder class, so
	 * the constructor runs once, on first use.
	 */
	public static AppConfig getInstance() {
		return AppConfigInstanceHolder.instance;
	}
	
	static class AppConfigInstanceHolder {
		static AppConfig instance = new AppConfig();
	}
	
	private static class LangInfo {
		public LangInfo(LanguageType type, String shortname, String name) {
			this.type = type;
			this.name = name;
			this.shortName = shortname;
		}

		LanguageType type;
		String name;
		String shortName;
	};

	private AppConfig() {
		
		addLang(new LangInfo(LanguageType.English, "en", "English"));	/* Default */

		
		addLang(new LangInfo(LanguageType.French, "fr", "French"));
		addLang(new LangInfo(LanguageType.Spanish, "es", "Spanish"));
		
		
		addLang(new LangInfo(LanguageType.Swedish, "sv", "Swedish"));
		addLang(new LangInfo(LanguageType.German, "de", "German"));
		addLang(new LangInfo(LanguageType.Dutch, "nl", "Dutch"));
		addLang(new LangInfo(LanguageType.Italian, "it", "Italian"));
		addLang(new LangInfo(LanguageType.Japanese, "ja", "Japanese"));
		addLang(new LangInfo(LanguageType.Chinese, "zh", "Chinese"));
		
		
	}
	
	/**
	 * A later entry with an existing code or name would replace the earlier one in the maps, while
	 * the list would hold the name twice.
	 */
	private void addLang(LangInfo info) {
		langs.put(info.type, info);
		shortNameLangs.put(info.shortName, info);
		nameLangs.put(info.name, info);
		languageNames.add(info.name);
	}
	
	/**
	 * Maps the enum to its code, for example German to "de", and builds a Locale from it. That
	 * Locale becomes the JVM default and is pushed to the base context's resources in a
	 * Configuration that carries only that locale, so later resource lookups resolve in that
	 * language.
	 */
	public void setLanguage(LanguageType type) {
		
		languageType = type;

		String languageToLoad = langs.get(type).shortName;

		Locale locale = new Locale(languageToLoad); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		App.getContext().getBaseContext().getResources().updateConfiguration(config,
		App.getContext().getBaseContext().getResources().getDisplayMetrics());
		
        
	}
	
	/**
	 * Matches display names such as "French", not codes; an unknown name leaves the language
	 * unchanged.
	 */
	public void setLanguage(String langName) {
		if (nameLangs.containsKey(langName)) {
			setLanguage(nameLangs.get(langName).type);
		}
	}
	
	public LanguageType getLanguage() {
		return languageType;
	}
	
	public String getLanguageName() {
		return langs.get(languageType).name;
	}
	
	public List<String> getLanguageList() {
		return languageNames;
	}
	
	
	/**
	 * Splits on hyphens into language, country and variant: "en-US" gives en, US and an empty
	 * variant, an empty string leaves all three empty, and tokens after the third are ignored.
	 * StringTokenizer skips empty tokens, so "en--GB" still puts GB in the country.
	 */
	public static Locale stringToLocale(String s) {
	    StringTokenizer tokenizer = new StringTokenizer(s,"-");
	    String language = "";
	    String country = "";
	    String variant = "";
	    if(tokenizer.hasMoreTokens()){
	         language = tokenizer.nextToken();
	    }
	    if(tokenizer.hasMoreTokens()){
	         country = tokenizer.nextToken();
	    }
	    if(tokenizer.hasMoreTokens()){
	         variant = tokenizer.nextToken();
	    }
	    
	    return new Locale(language, country, variant);
	}

	public boolean isEnteredBackground() {
		return isEnteredBackground;
	}

	public void setEnteredBackground(boolean isValue) {
		this.isEnteredBackground = isValue;
	}

	public void loadConfig() {
		SharedPreferences pref = App.getContext().getSharedPreferences(kMyPreference,Context.MODE_PRIVATE);
		LanguageType lang = null;
		
		// The stored code defaults to an empty string, which matches no entry, so a first run uses
		// the device language: "fr" selects French, while "pt" falls back to English. If
		// setLanguage already ran in this process, Locale.getDefault() returns the locale it set.
		String shortLangName = pref.getString(kLanguageS, "");
		if (shortNameLangs.containsKey(shortLangName)) {
			lang = shortNameLangs.get(shortLangName).type;
		}
		if (lang == null) {	
			Log.d("AppConfig", Locale.getDefault().getLanguage());
			if (shortNameLangs.containsKey(Locale.getDefault().getLanguage())) {
				lang = shortNameLangs.get(Locale.getDefault().getLanguage()).type;
			} else {
				lang = LanguageType.English;
			}			
		}

		setLanguage(lang);
		
		isReadMacroTutorial = pref.getBoolean(kIsReadMacroTutorial, false);
	}


	public void saveConfig() {	
		SharedPreferences settings = App.getContext().getSharedPreferences(kMyPreference, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the short code rather than the display name, because loadConfig looks up codes;
		// commit writes synchronously.
		editor.putString(kLanguageS, langs.get(languageType).shortName);
		editor.putBoolean(kIsReadMacroTutorial, isReadMacroTutorial);
		editor.commit();	
	}

	public boolean isReadMacroTutorial() {
		return isReadMacroTutorial;
	}

	public void setReadMacroTutorial(boolean isRead) {
		this.isReadMacroTutorial = isRead;
	}
}
