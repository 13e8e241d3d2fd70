/*
 * Turns the app's integer codes for menu taps, footer buttons, game modes, topics, score actions,
 * prompts and rating answers into named Firebase Analytics events, each logged with a null
 * parameter bundle. Each method maps one family of codes to event names through an if-else chain,
 * so a code that is not listed logs nothing. Codes overlap between families: 1 means MENU_QUESTION
 * to menu but FOOTER_HIGHSCORES to footer, so a code must go to the method of its own family.
 */
package com.dalsatia.aquiz.common;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * A single instance fetched in the constructor and reused by every logging method.
     */
    private FirebaseAnalytics analytics;

    /**
     * Menu codes, read only by menu.
     */
    public static final int MENU_QUESTION = 1;
    public static final int MENU_RATE = 2;
    public static final int MENU_MORE_GAMES = 3;
    public static final int MENU_NOAD = 4;
    /**
     * Footer codes, read only by footer.
     */
    public static final int FOOTER_HIGHSCORES = 1;
    public static final int FOOTER_ACHIEVEMENTS = 2;
    public static final int FOOTER_STATS = 3;
    /**
     * Prompt, rate and score codes share values 1 to 3, so each family is told apart only by the
     * method that receives it.
     */
    public static final int PROMPT_RATE = 1;
    public static final int PROMPT_BUY = 2;
    public static final int RATE_OK = 1;
    public static final int RATE_NEVER = 2;
    public static final int RATE_LATER = 3;
    public static final int SCORE_SHARE = 1;
    public static final int SCORE_RETRY = 2;

    public Analytics(Context context) {
        // Obtain the Analytics instance
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void menu(int type) {
        if (MENU_QUESTION == type) {
            analytics.logEvent("menu_question", null);
        } else if (MENU_RATE == type) {
            analytics.logEvent("menu_rate", null);
        } else if (MENU_MORE_GAMES == type) {
            analytics.logEvent("menu_more_games", null);
        } else if (MENU_NOAD == type) {
            analytics.logEvent("menu_noad", null);
        }
    }

    public void footer(int type) {
        if (FOOTER_HIGHSCORES == type) {
            analytics.logEvent("footer_highscores", null);
        } else if (FOOTER_ACHIEVEMENTS == type) {
            analytics.logEvent("footer_achievements", null);
        } else if (FOOTER_STATS == type) {
            analytics.logEvent("footer_stats", null);
        }
    }

    /**
     * Only the Constantes mode values 1, 2, 3, 4 and 6 log an event; any other int, including 5,
     * logs nothing.
     */
    public void mode(int mode) {
        if (Constantes.MODE_NORMAL == mode) {
            analytics.logEvent("mode_normal", null);
        } else if (Constantes.MODE_SURVIVAL == mode) {
            analytics.logEvent("mode_survival", null);
        } else if (Constantes.MODE_TIME == mode) {
            analytics.logEvent("mode_time", null);
        } else if (Constantes.MODE_PEACE == mode) {
            analytics.logEvent("mode_peace", null);
        } else if (Constantes.MODE_VS == mode) {
            analytics.logEvent("mode_versus", null);
        }
    }

    /**
     * Topics are positional indices 0 to 12, plus Constantes.nbCats, which is logged as
     * topic_random.
     */
    public void topic(int topic) {
        if (topic == 0) {
            analytics.logEvent("topic_geek", null);
        } else if (topic == 1) {
            analytics.logEvent("topic_sports", null);
        } else if (topic == 2) {
            analytics.logEvent("topic_geography", null);
        } else if (topic == 3) {
            analytics.logEvent("topic_tv", null);
        } else if (topic == 4) {
            analytics.logEvent("topic_flags", null);
        } else if (topic == 5) {
            analytics.logEvent("topic_rock", null);
        } else if (topic == 6) {
            analytics.logEvent("topic_movies", null);
        } else if (topic == 7) {
            analytics.logEvent("topic_arts", null);
        } else if (topic == 8) {
            analytics.logEvent("topic_sciences", null);
        } else if (topic == 9) {
            analytics.logEvent("topic_videogames", null);
        } else if (topic == 10) {
            analytics.logEvent("topic_history", null);
        } else if (topic == Constantes.nbCats) {
            analytics.logEvent("topic_random", null);
        } else if (topic == 11) {
            analytics.logEvent("topic_beauty", null);
        } else if (topic == 12) {
            analytics.logEvent("topic_nature", null);
        }
    }

    /**
     * Logs a fixed event that takes no code.
     */
    public void check() {
        analytics.logEvent("check", null);
    }

    public void score(int type) {
        if (SCORE_SHARE == type) {
            analytics.logEvent("score_share", null);
        } else if (SCORE_RETRY == type) {
            analytics.logEvent("score_retry", null);
        }
    }

    public void prompt(int type) {
        if (PROMPT_RATE == type) {
            analytics.logEvent("prompt_rate", null);
        } else if (PROMPT_BUY == type) {
            analytics.logEvent("prompt_buy", null);
        }
    }

    public void rate(int type) {
        if (RATE_OK == type) {
            analytics.logEvent("rate_ok", null);
        } else if (RATE_NEVER == type) {
            analytics.logEvent("rate_never", null);
        } else if (RATE_LATER == type) {
            analytics.logEvent("rate_later", null);
        }
    }
}
