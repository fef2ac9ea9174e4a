package ec.gob.sri.anexo.adi.validacion.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Utilitarios de fechas de la validacion ADI.
 */
public final class UtilFechas {

	private UtilFechas() {
		// no se requiere instancia.
	}

	/**
	 * @param fecha fecha
	 * @return el año de la fecha
	 */
	public static int getAnio(final Date fecha) {
		Calendar calendario = Calendar.getInstance();
		calendario.setTime(fecha);
		return calendario.get(Calendar.YEAR);
	}
}
