/*
 * Walks a static map of Dog values with an entry-set iterator, reading each value in turn; Dog is
 * an empty inner class.
 */
package com.bellara.Samples;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashMapSample
{
	private static HashMap<String, Dog>	oaDog	= new HashMap<String, Dog>();

	private void Iterate()
	{
		Set<Map.Entry<String, Dog>> entrySet = oaDog.entrySet();

		Iterator<Map.Entry<String, Dog>> it = entrySet.iterator();
		Dog oDog;
		while (it.hasNext())
		{
			Map.Entry<String, Dog> entry = it.next();
			oDog = entry.getValue();
		}

	}

	class Dog
	{

	}
}
