/*
 * Maps a server's country string to a flag drawable and sets it on an ImageView. Each branch
 * checks the first two letters of the string against a listed prefix, ignoring case. Every prefix
 * differs, so at most one branch can match and their order does not matter.
 */
package app.vpn.util

import android.widget.ImageView
import com.niublityapp.vpn.R

/**
 * Any string with no listed prefix, including an empty one, falls back to the us drawable. For
 * example, "Japan" and "JP-1" both give jp.
 */
fun ImageView.setFlagImage(country: String) {
    setImageResource((when {
        country.startsWithIgnoreCase("au") -> R.drawable.au
        country.startsWithIgnoreCase("br") -> R.drawable.br
        country.startsWithIgnoreCase("ca") -> R.drawable.ca
        country.startsWithIgnoreCase("ch") -> R.drawable.ch

        country.startsWithIgnoreCase("cz") -> R.drawable.cz
        country.startsWithIgnoreCase("de") -> R.drawable.de
        country.startsWithIgnoreCase("dk") -> R.drawable.dk
        country.startsWithIgnoreCase("es") -> R.drawable.es

        country.startsWithIgnoreCase("fr") -> R.drawable.fr
        country.startsWithIgnoreCase("hk") -> R.drawable.hk
        country.startsWithIgnoreCase("it") -> R.drawable.it
        country.startsWithIgnoreCase("jp") -> R.drawable.jp

        country.startsWithIgnoreCase("lt") -> R.drawable.lt
        country.startsWithIgnoreCase("mx") -> R.drawable.mx
        country.startsWithIgnoreCase("nl") -> R.drawable.nl
        country.startsWithIgnoreCase("no") -> R.drawable.no

        country.startsWithIgnoreCase("pl") -> R.drawable.pl
        country.startsWithIgnoreCase("pt") -> R.drawable.pt
        country.startsWithIgnoreCase("ru") -> R.drawable.ru
        country.startsWithIgnoreCase("sg") -> R.drawable.sg

        country.startsWithIgnoreCase("uk") -> R.drawable.uk
        country.startsWithIgnoreCase("us") -> R.drawable.us

        else -> R.drawable.us
    }))
}

/**
 * Runs startsWith with ignoreCase set to true, so "US-East" matches "us".
 */
fun String.startsWithIgnoreCase(s: String) = this.startsWith(s, true)
