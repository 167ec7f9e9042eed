/*
 * Fills fields marked with InjectByName by looking up a view id with the same name as each field,
 * through reflection. It must run after the activity's layout is set, or findViewById finds
 * nothing.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;

import java.lang.reflect.Field;

public class Injection {

    /**
     * Fills each @InjectByName field of the activity with the view whose id has the field's name.
     */
    public static void init(Activity activity) {
        // getDeclaredFields covers only the concrete class, so marked fields in a superclass are
        // not filled.
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                // The field name must match an id of the app's own package, e.g. a field named
                // btn_send matches R.id.btn_send.
                int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
                // Lets private fields be set.
                field.setAccessible(true);
                try {
                    field.set(activity, activity.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
