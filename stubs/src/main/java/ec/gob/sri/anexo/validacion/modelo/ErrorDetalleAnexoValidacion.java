/* Stand-in for the shared validation framework's group of validation messages (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Grupo de errores (y advertencias acumuladas) de una parte del anexo.
 */
public class ErrorDetalleAnexoValidacion implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Errores del grupo */
	private final List<ErrorValidacion> listaErrores = new ArrayList<ErrorValidacion>();
	/** Advertencias del grupo */
	private final List<WarningValidacion> listaWarningsAcumulados = new ArrayList<WarningValidacion>();

	public List<ErrorValidacion> getListaErrores() {
		return listaErrores;
	}

	public List<WarningValidacion> getListaWarningsAcumulados() {
		return listaWarningsAcumulados;
	}
}
