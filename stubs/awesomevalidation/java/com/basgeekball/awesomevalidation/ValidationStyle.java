/*
 * Stand-in for com.basgeekball.awesomevalidation.ValidationStyle of the AwesomeValidation library
 * (com.basgeekball:awesome-validation), which no package registry reachable here serves. It holds only
 * the style the app uses.
 */
package com.basgeekball.awesomevalidation;

/** How failed rules are shown: BASIC puts the error on the field itself (EditText.setError). */
public enum ValidationStyle {
    BASIC
}
