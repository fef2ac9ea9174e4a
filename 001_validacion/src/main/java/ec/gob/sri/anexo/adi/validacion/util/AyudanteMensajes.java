package ec.gob.sri.anexo.adi.validacion.util;

import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

/**
 * Acumula los errores y advertencias de una parte del anexo; el que lo usa los pasa luego al ContextoErrores bajo
 * el encabezado de esa parte.
 */
public class AyudanteMensajes {

	/** Errores y advertencias acumulados */
	private final ErrorDetalleAnexoValidacion contenedorMensajes = new ErrorDetalleAnexoValidacion();

	/**
	 * Agrega un error.
	 * 
	 * @param formato mensaje, con el formato de String.format si hay argumentos
	 * @param argumentos valores del mensaje
	 */
	public void error(final String formato, final Object... argumentos) {
		contenedorMensajes.getListaErrores()
				.add(new ErrorValidacion(formatear(formato, argumentos), ErrorValidacion.Severidad.ERROR));
	}

	/**
	 * Agrega una advertencia a la lista de advertencias.
	 * 
	 * @param tipo tipo o grupo de la advertencia
	 * @param formato mensaje, con el formato de String.format si hay argumentos
	 * @param argumentos valores del mensaje
	 */
	public void advertenciaLista(final String tipo, final String formato, final Object... argumentos) {
		contenedorMensajes.getListaWarningsAcumulados().add(
				new WarningValidacion(formatear(formato, argumentos), ErrorValidacion.Severidad.WARN, tipo));
	}

	/**
	 * @return true si se agrego algun error
	 */
	public boolean hayErrores() {
		return !contenedorMensajes.getListaErrores().isEmpty();
	}

	/**
	 * @return true si se agrego alguna advertencia
	 */
	public boolean hayAdvertenciasLista() {
		return !contenedorMensajes.getListaWarningsAcumulados().isEmpty();
	}

	public ErrorDetalleAnexoValidacion getContenedorMensajes() {
		return contenedorMensajes;
	}

	/**
	 * Sin argumentos el mensaje se toma tal cual, asi un texto con '%' no se interpreta como formato.
	 */
	private static String formatear(final String formato, final Object... argumentos) {
		return argumentos == null || argumentos.length == 0 ? formato : String.format(formato, argumentos);
	}
}
