/* Stand-in for the shared validation framework's exception (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.exceptions;

/**
 * Se lanza cuando un anexo excede el numero de errores permitidos.
 */
public class ExcepcionErroresExcedidos extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripcion del motivo
	 */
	public ExcepcionErroresExcedidos(final String mensaje) {
		super(mensaje);
	}
}
