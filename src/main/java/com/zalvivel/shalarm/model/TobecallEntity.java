package com.zalvivel.shalarm.model;

/**
 * 待接警的报警
 */
public class TobecallEntity {
}
