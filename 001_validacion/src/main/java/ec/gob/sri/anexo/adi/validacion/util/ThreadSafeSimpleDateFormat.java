package ec.gob.sri.anexo.adi.validacion.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat estricto con una instancia por hilo, con el formato dd/MM/yyyy de las fechas del anexo.
 */
public class ThreadSafeSimpleDateFormat {

	/** Formato de cada hilo */
	private final ThreadLocal<SimpleDateFormat> formato = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			SimpleDateFormat sdf = new SimpleDateFormat(Constantes.FORMATO_FECHA);
			sdf.setLenient(false);
			return sdf;
		}
	};

	/**
	 * @param texto fecha en texto
	 * @return la fecha
	 * @throws ParseException si el texto no es una fecha valida del formato
	 */
	public Date parse(final String texto) throws ParseException {
		if (texto == null) {
			throw new ParseException("Fecha nula", 0);
		}
		return formato.get().parse(texto);
	}
}
