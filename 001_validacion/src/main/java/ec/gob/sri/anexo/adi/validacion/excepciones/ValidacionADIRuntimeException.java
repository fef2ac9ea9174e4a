package ec.gob.sri.anexo.adi.validacion.excepciones;

/**
 * Excepcion no verificada que termina la validacion del anexo ADI cuando no se puede continuar (catalogos, lectura
 * del archivo, XML mal formado).
 */
public class ValidacionADIRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripcion del error
	 */
	public ValidacionADIRuntimeException(final String mensaje) {
		super(mensaje);
	}

	/**
	 * @param mensaje descripcion del error
	 * @param causa excepcion original
	 */
	public ValidacionADIRuntimeException(final String mensaje, final Throwable causa) {
		super(mensaje, causa);
	}
}
