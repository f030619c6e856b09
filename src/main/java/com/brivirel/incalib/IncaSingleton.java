/*
 * Keeps one instance per class, built on first request through the class's constructor taking a
 * Context and given the application context. The map is only touched under the class lock, so
 * concurrent first calls create one instance; later calls return it and ignore the context passed.
 */
package com.brivirel.incalib;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class IncaSingleton {
	
	static HashMap<Class,Object> instances = new HashMap<Class,Object>();

	public static<T> T getInstance(Context context, Class<T> _class){
		T instance=null;
		synchronized (IncaSingleton.class) {
			if (instances.containsKey(_class))
				instance = (T) instances.get(_class);
			else {
				try {
					// Any reflection failure is rethrown unchecked and nothing is stored, so the
					// next call tries again.
					Constructor<T> constructor = _class.getDeclaredConstructor(Context.class);
					instance = constructor.newInstance(context.getApplicationContext());
					instances.put(_class, instance);
				} catch (NoSuchMethodException e){
					throw new RuntimeException(e);
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				} 
			}
		}
		return instance;
	}
	
	
}
