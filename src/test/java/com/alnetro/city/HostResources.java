package com.alnetro.city;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Android's getIdentifier accepts a name written as a reference ("@drawable/x"), as
 * FirstActivity uses it; Robolectric's asset manager does not strip the "@", so it is done here.
 */
@Implements(Resources.class)
public class HostResources extends ShadowResources {

	@RealObject
	private Resources real;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		return reflector(Direct.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name,
				defType, defPackage);
	}

	@ForType(value = Resources.class, direct = true)
	interface Direct {
		int getIdentifier(String name, String defType, String defPackage);
	}
}
