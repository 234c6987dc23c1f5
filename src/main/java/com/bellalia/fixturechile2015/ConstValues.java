/*
 * Maps crest names, all keys in lowercase, to drawable resource ids in a static table that is
 * filled once when the class loads.
 */
package com.bellalia.fixturechile2015;

import java.util.HashMap;

/**
 * Crest name, as the match data gives it, to its drawable.
 */
public class ConstValues {

	/**
	 * Keys match exactly, so a crest name that is not listed, or is spelled with other case, makes
	 * get return null.
	 */
	public static final HashMap<String, Integer> getEscudo = new HashMap<String, Integer>();

	static {
		getEscudo.put("chile", R.drawable.chile);
		getEscudo.put("mexico", R.drawable.mexico);
		getEscudo.put("ecuador", R.drawable.ecuador);
		getEscudo.put("bolivia", R.drawable.bolivia);
		getEscudo.put("argentina", R.drawable.argentina);
		getEscudo.put("uruguay", R.drawable.uruguay);
		getEscudo.put("paraguay", R.drawable.paraguay);
		getEscudo.put("jamaica", R.drawable.jamaica);
		getEscudo.put("brasil", R.drawable.brasil);
		getEscudo.put("colombia", R.drawable.colombia);
		getEscudo.put("peru", R.drawable.peru);
		getEscudo.put("venezuela", R.drawable.venezuela);
		getEscudo.put("equiponodefinido", R.drawable.equiponodefinido);
	}
}
