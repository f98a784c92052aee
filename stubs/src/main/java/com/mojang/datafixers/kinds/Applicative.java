// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;

/** Combines values of kind F (stand-in form: map and the two- and three-argument forms). */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    <A, R> App<F, R> map(Function<? super A, ? extends R> fn, App<F, A> a);

    <A, B, R> App<F, R> apply2(BiFunction<A, B, R> fn, App<F, A> a, App<F, B> b);

    <A, B, C, R> App<F, R> apply3(Function3<A, B, C, R> fn, App<F, A> a, App<F, B> b, App<F, C> c);
}
