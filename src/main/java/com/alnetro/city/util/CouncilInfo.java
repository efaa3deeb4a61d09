package com.alnetro.city.util;

/**
 * The staff-row type that CityHallActivity.onItemClick casts to; the staff grid holds GridBeans
 * and reports no list clicks, so no member of it is read.
 */
public class CouncilInfo {
}
