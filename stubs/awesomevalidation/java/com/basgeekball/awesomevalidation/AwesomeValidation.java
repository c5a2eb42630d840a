/*
 * Stand-in for com.basgeekball.awesomevalidation.AwesomeValidation of the AwesomeValidation library
 * (com.basgeekball:awesome-validation), which no package registry reachable here serves. It has only
 * the members the app calls, working as the library's BASIC style does.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Regex rules on an activity's text fields. {@link #validate()} checks the whole text of every field
 * against its rule, shows the rule's error on each field that fails and tells whether all passed;
 * {@link #clear()} takes the errors off the fields again (the rules stay).
 */
public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        EditText field = (EditText) activity.findViewById(viewId);
        rules.add(new Rule(field, pattern, activity.getResources().getString(errMsgId)));
    }

    public boolean validate() {
        boolean allPassed = true;
        for (Rule rule : rules) {
            if (!rule.pattern.matcher(rule.field.getText()).matches()) {
                rule.field.setError(rule.errMsg);
                allPassed = false;
            }
        }
        return allPassed;
    }

    public void clear() {
        for (Rule rule : rules) {
            rule.field.setError(null);
        }
    }

    private static final class Rule {
        final EditText field;
        final Pattern pattern;
        final String errMsg;

        Rule(EditText field, Pattern pattern, String errMsg) {
            this.field = field;
            this.pattern = pattern;
            this.errMsg = errMsg;
        }
    }
}
