/* Stand-in for the shared validation framework's exception (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.exceptions;

/**
 * Se lanza cuando el archivo de un anexo no se puede obtener o no tiene la forma esperada.
 */
public class ExcepcionValidacionArchivo extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripcion del motivo
	 */
	public ExcepcionValidacionArchivo(final String mensaje) {
		super(mensaje);
	}

	/**
	 * @param mensaje descripcion del motivo
	 * @param causa excepcion original
	 */
	public ExcepcionValidacionArchivo(final String mensaje, final Throwable causa) {
		super(mensaje, causa);
	}
}
