/*
 * Picks an int from min to max inclusive; 3 and 5 give nextInt(3) + 3, so 3, 4 or 5.
 */
package com.milavia.app.hdbackgroundchanger.util;

import java.util.Random;

public class RandomUtil

{
    public int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }
}
