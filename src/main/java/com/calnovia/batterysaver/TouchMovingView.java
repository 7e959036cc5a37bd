package com.calnovia.batterysaver;

/**
 * The type of an unused field in TouchActivity and ToucherService.
 */
public class TouchMovingView {
}
