package ec.gob.sri.anexo.adi.validacion.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat estricto con una instancia por hilo, con el formato dd/MM/yyyy de las fechas del anexo.
 */
public class ThreadSafeSimpleDateFormat {

	/** Formato de cada hilo */
	private final ThreadLocal<SimpleDateFormat> formato;

	/**
	 * Formato {@link Constantes#FORMATO_FECHA}.
	 */
	public ThreadSafeSimpleDateFormat() {
		this("dd/MM/yyyy");
	}

	/**
	 * @param patron patron de SimpleDateFormat
	 */
	public ThreadSafeSimpleDateFormat(final String patron) {
		formato = ThreadLocal.withInitial(() -> {
			SimpleDateFormat sdf = new SimpleDateFormat(patron);
			sdf.setLenient(false);
			return sdf;
		});
	}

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

	/**
	 * @param fecha fecha a formatear
	 * @return la fecha en texto
	 */
	public String format(final Date fecha) {
		return formato.get().format(fecha);
	}
}
