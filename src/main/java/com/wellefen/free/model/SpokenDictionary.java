/*
 * Supplies abbreviation dictionaries as pairs of lists, where the entry at each index of a
 * replacement list is the expansion of the entry at the same index of its abbreviation list.
 * getDictionary picks the English or Spanish pair from the user's language preference, falls back
 * to the device locale's language, and otherwise returns an empty pair, wrapped in an
 * AbbreviationsLists. The lists are instance fields handed over by reference, so the returned
 * holder shares them with this object.
 */
package com.wellefen.free.model;

import com.wellefen.free.preferences.PreferencesDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpokenDictionary {

/**
 * Spanish chat abbreviations, paired by index with replacedEsp; for example "tmb" at index 7
 * expands to "también", the same text as "TB" at index 6.
 */
private ArrayList<String> toBeReplacedEsp = new ArrayList<String>(Arrays.asList(
        "Xt"
        ,"AD[+]"
        ,"BSS"
        ,"KTL"
        ,"NLS"
        ,"PF"
        ,"TB"
        ,"tmb"
        ,"XDON"
        ,"HLA"
        , "HL"
        , "hsta"
        , "mñn"
        , "dnd"
        , "smn"
        , "hr"
        , "psa"
        , "xa"
        , "xlo-"
        , "xo"
        , "pq"
        , "xd"
        , "Km"
        , "Qtl"
        , "Qle"
        , "sk"
        , "QSI"
        , "TQ"
        , "vms"
        , "DPS"
        , "QRS"
        , "MÑA"
        , "NV"
        , "PCO"
        , "XFI"
        , "XFA"
        , "d da"
        , "d nxe"
        , "gnl"
        , "grnd"
        , "lgo"
        , "hr"
        , "acs"
        , "xq"
        , "MX"
        , "X"
        , "Q"
        , "K"
        , "MTT"
        , "GNS"
        , "STS"
        , "QNO"
        , "OK"
        , "XAO"
        , "CMO"
        , "ACBO"
        , "QTPSA"
        , "fds"
        , "lg"
        , "tbn"
        , "m"

));
/**
 * Spanish expansions, matched to toBeReplacedEsp by position; entries such as "porque " and "
 * haces" carry spaces that are part of the replacement text.
 */
private ArrayList<String> replacedEsp = new ArrayList<String>(Arrays.asList(
        "que te"
        ,"además"
        ,"besos"
        ,"¿Que tál?"
        ,"No lo sé"
        ,"por favor"
        ,"también"
        ,"también"
        ,"perdón"
        ,"hola"
        ,"hasta luego"
        ,"hasta"
        ,"mañana"
        ,"dónde"
        ,"semana"
        ,"hora"
        ,"pasa"
        , "para"
        , "por lo menos"
        , "pero"
        , "porque "
        , "por dios"
        , "cómo"
        , "que tal"
        , "que le"
        , "es que"
        , "que sí"
        , "Te quiero"
        , "vemos"
        , "después"
        , "quieres"
        , "mañana"
        , "nos vemos"
        , "poco"
        , "por favor"
        , "por favor"
        , "de día"
        , "de noche"
        , "genial"
        , "grande"
        , "luego"
        , "hora"
        , " haces"
        , "porque"
        , "mucho"
        , "por"
        , "qué"
        , "qué"
        , "métete"
        , "ganas"
        , "estás"
        , "que no"
        , "okey"
        , "chao"
        , "cómo"
        , "ACABO"
        , "qué te pasa?"
        , "fín de semana"
        , "luego"
        , "también"
        , "me"


));


/**
 * English chat abbreviations, paired by index with replacedEng; for example "GR8" at index 10
 * expands to "great".
 */
private ArrayList<String> toBeReplacedEng = new ArrayList<String>(Arrays.asList
        (
                "AAMOF",
                "AEAE",
                "ASAP",
                "BBL",
                "BBS",
                "BRT",
                "FB",
                "FYI",
                "GFU",
                "GFY",
                "GR8",
                "GTG",
                "IDK",
                "J/K",
                "L8R",
                "Msg",
                "NE1",
                "NVM",
                "OIC ",
                "OMG",
                "PLZ",
                "PLS",
                "PPL",
                "Q4U",
                "R8",
                "Spoz",
                "Sry",
                "Thnx",
                "THX",
                "TTYL",
                "TTYT",
                "W8",
                "2N8",
                "Abt",
                "B4N",
                "BBT",
                "BB",
                "B/w",
                "F2F",
                "BF",
                "GF",
                "G2B",
                "N",
                "LMK",
                "CUL",
                "GM",
                "GN",
                "IDC",
                "ILU",
                "KU",
                "LU",
                "NP",
                "SYL",
                "TC",
                "CYL",
                "YW",
                "TMR",
                "AKA",
                "AML",
                "BRB",
                "BTW",
                "DYK",
                "FTF",
                "G2G",
                "IDGI",
                "N2M",
                "TX",
                "W8AM"
        ));

    /**
     * English expansions, matched to toBeReplacedEng by position; entries such as " take care"
     * keep their leading whitespace as part of the text.
     */
    private ArrayList<String> replacedEng = new ArrayList<String>(Arrays.asList
            (
            "as a matter of fact",
            "and ever and ever",
            "as soon as possible",
            "be back later",
            "be back soon",
            "be right there",
            "facebook",
            "for your information",
            "good for you",
            "good for you",
            "great",
            "got to go",
            "I don’t know",
            "just kidding",
            "later",
            "message",
            "anyone",
            "never mind",
            "oh I see",
            "oh my god!",
            "please",
            "please",
            "people",
            "question for you",
            "right",
            "suppose",
            "sorry",
            "thanks",
            "thank you",
            "talk to you later",
            "talk to you tomorrow",
            "Wait!",
            "tonight",
            "about",
            "bye for now",
            "be back tomorrow",
            "bye bye",
            "between",
            "face to face",
            "boyfriend",
            "girlfriend",
            "going to bed",
            "and",
            "let me know",
            "see you later",
            "good morning",
            "good night",
            "I don’t care",
            "I love you",
            "kiss you",
            "love you",
            "no problem",
            "see you later",
            " take care",
            "see you later",
            "you’re welcome",
            "tomorrow",
            "also known as",
            "all my love",
            "be right back",
            "by the way",
            "do you know",
            "face to face",
            "got to go",
            " \tI don’t get it",
            "not too much",
            "thanx",
            "wait a minute"

                    ));
	
	
	/**
	 * Empty pair returned when neither the preference nor the locale selects a language; isChecked
	 * reports false for it because both sizes are zero.
	 */
	private ArrayList<String> toBeReplacedEmpty = new ArrayList<String>();
	private ArrayList<String> replacedEmpty = new ArrayList<String>();
	

	
	/**
	 * The explicit preference wins over the locale: with language "ENGLISH" the English lists are
	 * returned even on a Spanish device, and Locale.getDefault() only decides when the preference
	 * is neither value. prefs itself must not be null, since getLanguage is called on it
	 * unconditionally. Because the fields are handed out directly, changes made through the holder
	 * alter this instance's dictionary.
	 */
	public AbbreviationsLists getDictionary(PreferencesDto prefs)
	{
		AbbreviationsLists wordsList =  new AbbreviationsLists();
		Locale deviceLocale = Locale.getDefault();
		
		if("ENGLISH".equals(prefs.getLanguage()))
		{
			wordsList.setToBeReplacedList(toBeReplacedEng);
			wordsList.setToReplaceList(replacedEng);
		}
		else if("SPANISH".equals(prefs.getLanguage()))
		{
			wordsList.setToBeReplacedList(toBeReplacedEsp);
			wordsList.setToReplaceList(replacedEsp);
		}
		else if(deviceLocale.getLanguage().equals("es"))// check if spanish
		{
			wordsList.setToBeReplacedList(toBeReplacedEsp);
			wordsList.setToReplaceList(replacedEsp);		
		}
		else if(deviceLocale.getLanguage().equals("en"))// check if english
		{
			wordsList.setToBeReplacedList(toBeReplacedEng);
			wordsList.setToReplaceList(replacedEng);		
		}
		else
		{
			wordsList.setToBeReplacedList(toBeReplacedEmpty);
			wordsList.setToReplaceList(replacedEmpty);
		}
		
		return wordsList;
	}
	
	/**
	 * Non-static inner class, so each holder keeps a reference to the SpokenDictionary that built
	 * it; both lists stay null until the setters run.
	 */
	public class AbbreviationsLists
	{
		private ArrayList<String> toBeReplacedList = null;
		private ArrayList<String> toReplaceList = null;
		
		
		/**
		 * True only when both lists are set, non-empty and of equal length, the condition for
		 * pairing them by index; a size difference of a single entry, or the empty pair, gives
		 * false.
		 */
		public boolean isChecked()
		{
			boolean retVal = false;
			if(getToBeReplacedList() != null && getToReplaceList() != null  
					&& getToBeReplacedList().size() > 0 && getToReplaceList().size() > 0
					&& getToBeReplacedList().size() == getToReplaceList().size())
			{
				retVal = true;
			}
			return retVal;
		}

		/**
		 * @return the toBeReplacedList
		 */
		public ArrayList<String> getToBeReplacedList() {
			return toBeReplacedList;
		}



		/**
		 * @param toBeReplacedList the toBeReplacedList to set
		 */
		public void setToBeReplacedList(ArrayList<String> toBeReplacedList) {
			this.toBeReplacedList = toBeReplacedList;
		}



		/**
		 * @return the toReplaceList
		 */
		public ArrayList<String> getToReplaceList() {
			return toReplaceList;
		}



		/**
		 * @param toReplaceList the toReplaceList to set
		 */
		public void setToReplaceList(ArrayList<String> toReplaceList) {
			this.toReplaceList = toReplaceList;
		}

		
		
	}

}
