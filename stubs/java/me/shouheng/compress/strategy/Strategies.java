// Stand-in for the compression library's strategy factory (me.shouheng.compress): only the
// scaling compressor the app uses.
package me.shouheng.compress.strategy;

import me.shouheng.compress.strategy.compress.Compressor;

public final class Strategies {

    private Strategies() {
    }

    public static Compressor compressor() {
        return new Compressor();
    }
}
