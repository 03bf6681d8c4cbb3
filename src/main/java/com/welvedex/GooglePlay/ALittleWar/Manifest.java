package com.welvedex.GooglePlay.ALittleWar;

public final class Manifest {
    /**
     * Holds the message permission name as a constant so code can refer to it without repeating
     * the string.
     */
    public static final class permission {
        /**
         * Permission to register and receive messages. 
         */
        public static final String C2D_MESSAGE="com.tapjoy.easyapp.permission.C2D_MESSAGE";
    }
}
