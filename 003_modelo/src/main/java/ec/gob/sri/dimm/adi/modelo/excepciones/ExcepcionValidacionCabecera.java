package ec.gob.sri.dimm.adi.modelo.excepciones;

/**
 * La cabecera del anexo (datos del informante y del período) no permite importarlo.
 */
public class ExcepcionValidacionCabecera extends Exception {

	private static final long serialVersionUID = 3412587602941830671L;

	/**
	 * @param mensaje mensaje que se muestra al usuario
	 */
	public ExcepcionValidacionCabecera(String mensaje) {
		super(mensaje);
	}
}
