/*
 * Builds a Function by reflection from its class and the EditorActivity; the class needs a public
 * constructor taking exactly EditorActivity.
 */
package com.bramerel.editor.camera.picture.lomo.editor.factory;

import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.editor.function.Function;

import java.lang.reflect.Constructor;

/**
 * 方法工厂类
 */
public class FunctionFactory {

    public static Function create(Class classObject, EditorActivity activity) {

        Function function = null;

        try {
            Class c = Class.forName(classObject.getName());
            Constructor constructor = c.getConstructor(EditorActivity.class);
            function = (Function) constructor.newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return function;
    }
}
