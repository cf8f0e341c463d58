/*
 * Converts between sync action names and integer codes: Add 1, Remove 2, Modify 3, Null 4, and -1
 * for anything else, including a name in other letter case such as "add".
 */
package com.pelrofen.api;

public abstract class SyncAction {
    public static int parseAction(String act) {
        if ("Add".equals(act)) {
            return 1;
        } else if ("Remove".equals(act)) {
            return 2;
        } else if ("Modify".equals(act)) {
            return 3;
        } else if ("Null".equals(act)) {
            return 4;
        } else {
            return -1;
        }
    }
    /**
     * This mapping is not the reverse for every code: 4, -1 and any unknown code all come back as
     * "Add".
     */
    public static String actionName(int act) {
    	String s = "Add";
        switch (act) {
            case 3:
            	s = "Modify";
                break;
            case 1:
            	s = "Add";
                break;
            case 2:
            	s = "Remove";
                break;
        }
        return s;
    }
}
