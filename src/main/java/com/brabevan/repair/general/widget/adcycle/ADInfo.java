package com.brabevan.repair.general.widget.adcycle;

import java.io.Serializable;

/**
 * One banner entry of CycleViewPager.
 */
public class ADInfo implements Serializable {
    /** Full URL of the banner image. */
    String url;
}
