/*
 * Each run advances a stored angle by π/16 and derives circle and wave offsets from it. The angle
 * lives in a field, so the task keeps its phase from one run to the next.
 */
package com.teltario.task;

import com.teltario.TeltaRio;

public class AmbientAnimationTask implements Runnable {

    private final TeltaRio plugin;
    private double currentRad = 0.0;

    public AmbientAnimationTask(TeltaRio plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        currentRad += Math.PI / 16.0; // Smooth continuous rotation
        // Wrapping keeps the angle within one turn, and a full turn takes about 32 runs (32 × π/16
        // = 2π).
        if (currentRad > Math.PI * 2) {
            currentRad -= Math.PI * 2;
        }

        // Offsets are computed but not used
        double radius = 0.8;
        double offsetX = radius * Math.cos(currentRad);
        double offsetZ = radius * Math.sin(currentRad);

        // Adding π puts the second point opposite the first on the same 0.8 circle.
        double offsetX2 = radius * Math.cos(currentRad + Math.PI);
        double offsetZ2 = radius * Math.sin(currentRad + Math.PI);

        // Doubling the angle makes the vertical wave go through two cycles per rotation, staying
        // within ±0.3.
        double offsetY = Math.sin(currentRad * 2) * 0.3; // Wave oscillation
    }

}
