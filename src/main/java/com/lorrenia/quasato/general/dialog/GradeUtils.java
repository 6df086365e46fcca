/*
 * Converts numeric scores into grade numbers 1 to 6, and converts between those numbers and the
 * letter labels D, C, B, A, A+ and A++. The value 0 or an empty label means no grade could be
 * found.
 */
package com.lorrenia.quasato.general.dialog;

import android.text.TextUtils;

public class GradeUtils {

    /**
     * Thresholds are 95 and up gives 6, 85–94 gives 5, 70–84 gives 4, 60–69 gives 3 and 30–59
     * gives 2; anything under 30, negatives included, stays 1. For example, 84 gives 4 and 85
     * gives 5.
     */
    public static int scoreToGrade(final int score) {
        int grade = 1;
        if (score >= 95) {
            grade = 6;
        } else if (score >= 85 && score < 95) {
            grade = 5;
        } else if (score >= 70 && score < 85) {
            grade = 4;
        } else if (score >= 60 && score < 70) {
            grade = 3;
        } else if (score >= 30 && score < 60) {
            grade = 2;
        }
        return grade;
    }

    public static int scoreStringToGrade(String scoreString) {
        // Stays 0 when the text is not a plain integer, for example "85.5", "abc" or null, since
        // Integer.valueOf throws NumberFormatException for these; any parsed score gives at least
        // 1.
        int grade = 0;
        try {
            int score = Integer.valueOf(scoreString);
            grade = scoreToGrade(score);
        } catch (NumberFormatException ignore) {
        }
        return grade;
    }

    public static String gradeToLabel(int gradeNum) {
        String gradeLabel;
        switch (gradeNum) {
            case 1:
                gradeLabel = "D";
                break;
            case 2:
                gradeLabel = "C";
                break;
            case 3:
                gradeLabel = "B";
                break;
            case 4:
                gradeLabel = "A";
                break;
            case 5:
                gradeLabel = "A+";
                break;
            case 6:
                gradeLabel = "A++";
                break;
            // Any number outside 1–6, including the 0 used for unparseable scores, gets an empty
            // label.
            default:
                gradeLabel = "";
        }
        return gradeLabel;
    }

    public static int gradeLabelToValue(String gradeString) {
        int grade = 0;
        // The tests use contains, so order matters: "A++" has to be checked before "A+" and "A"
        // because both are substrings of it. For example, "A+" fails the "A++" test and gives 5;
        // null or empty text gives 0.
        if (!TextUtils.isEmpty(gradeString)) {
            if (gradeString.contains("D")) {
                grade = 1;
            } else if (gradeString.contains("C")) {
                grade = 2;
            } else if (gradeString.contains("B")) {
                grade = 3;
            } else if (gradeString.contains("A++")) {
                grade = 6;
            } else if (gradeString.contains("A+")) {
                grade = 5;
            } else if (gradeString.contains("A")) {
                grade = 4;
            }
        }
        return grade;
    }

}
