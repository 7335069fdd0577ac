/*
 * Holds one message's public fields, reads its dt text as a date through Util, and orders messages
 * by the numeric sq value.
 */
package br.com.caltetor.taxi.drivermachine.obj.json;

import br.com.caltetor.taxi.drivermachine.util.Util;

import java.util.Date;

public class MensagemJson  implements Comparable<MensagemJson> {

	public String dt;

	public String tx;

	public boolean eu;

	public String au;

	public String tu;

	public String sq;

	public String getDataStr() {
		return Util.getDataExtenso(dt);
	}

	public Date getData() {
		return Util.getDateFromString(dt, "yyyy-MM-dd HH:mm:SS");
	}

	// descending order by sequence
	@Override
	public int compareTo(MensagemJson another) {
		// The arguments are swapped, so an sq of "5" sorts before "3"; a null or non-numeric sq
		// throws NumberFormatException.
		return Long.compare(Long.parseLong(another.sq), Long.parseLong(sq));
	}
}
