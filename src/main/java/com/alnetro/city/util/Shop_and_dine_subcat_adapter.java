package com.alnetro.city.util;

/**
 * Declared as a field by Shop_and_dine_subcat_activity, which builds its lists with inline
 * ArrayAdapters; nothing constructs or calls this type.
 */
public class Shop_and_dine_subcat_adapter {
}
