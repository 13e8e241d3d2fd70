/*
 * Holds app-wide constants: per-category question counts, the category count, game mode ids,
 * activity result codes, version markers and ad unit identifiers. Each unsuffixed count, such as
 * nbArts, is defined as its _fr variant, so changing the _fr value changes every use of the
 * unsuffixed name.
 */
package com.dalsatia.aquiz.common;

public class Constantes {

    public static final int nbArts_fr = 178;
    public static final int nbArts_frfr = 36;
    public static final int nbArts_us = 3;
    /**
     * Compile-time alias: nbArts is 178, taken from nbArts_fr.
     */
    public static final int nbArts = nbArts_fr;

    public static final int nbBeauty_fr = 130;
    public static final int nbBeauty = nbBeauty_fr;

    public static final int nbCine_fr = 246;
    public static final int nbCine_in = 15;
    public static final int nbCine = nbCine_fr;

    public static final int nbFlag_fr = 150;
    public static final int nbFlag = nbFlag_fr;

    public static final int nbGeek_fr = 146;
    public static final int nbGeek = nbGeek_fr;

    public static final int nbGeo_fr = 197;
    public static final int nbGeo_frfr = 31;
    public static final int nbGeo_us = 6;
    public static final int nbGeo = nbGeo_fr;

    public static final int nbHist_fr = 145;
    public static final int nbHist_frfr = 64;
    public static final int nbHist_us = 9;
    public static final int nbHist = nbHist_fr;

    public static final int nbNature_fr = 99;
    public static final int nbNature_frfr = 17;
    public static final int nbNature = nbNature_fr;

    public static final int nbRock_fr = 245;
    public static final int nbRock_frfr = 8;
    public static final int nbRock = nbRock_fr;

    public static final int nbScience_fr = 186;
    public static final int nbScience = nbScience_fr;

    public static final int nbSport_fr = 164;
    public static final int nbSport_frfr = 62;
    public static final int nbSport_us = 29;
    public static final int nbSport = nbSport_fr;

    public static final int nbTv_fr = 170;
    public static final int nbTv_frfr = 4;
    public static final int nbTv = nbTv_fr;

    public static final int nbGames_fr = 223;
    public static final int nbGames = nbGames_fr;
    public static final int nbStore_fr_1 = 70;
    public static final int nbStore_2 = 60;
    public static final int nbStore_4 = 108;
    public static final int nbStore_5 = 160;

    /**
     * Not final, so it can be reassigned at run time. Topic loops in Trophies run from 0 to nbCats
     * inclusive, and Analytics logs this value as the random topic.
     */
    public static int nbCats = 13;
    public static final int total = 2664;

    /**
     * No mode here takes the value 5; Trophies still passes 5 to isAwarded for its type 3 trophy
     * and keeps thresholds for mode 5.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SURVIVAL = 2;
    public static final int MODE_PEACE = 3;
    public static final int MODE_TIME = 4;
    public static final int MODE_VS = 6;
    public static final int quizVsSize = 10;

    public static final int posees = 0;
    public static final int correctes = 1;
    public static final int resultat = 2;
    /**
     * Activity result codes; back (999) is what Trophies reports when its title is tapped.
     */
    public static final int retry = 98456;
    public static final int back = 999;
    public static final int error = 404;

    public static final String version = "68";
    public static final String hasBeenInitiated = "v32";

    public static final String adMobId = "YOUR_ADMOB_BANNER_ID";
    public static final String adMobRetrySoloId = "YOUR_ADMOB_RETRY_SOLO_ID";
    public static final String adMobExitId = "YOUR_ADMOB_EXIT_ID";
    public static final String amazonAdId = "YOUR_AMAZON_AD_ID";

    public static final int quizCode = 60;
}
