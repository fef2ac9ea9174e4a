/* Stand-in for the host program's ListenerValidacionModeloPaginaAsistente (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Ata la validacion de un modelo a una pagina de asistente: en cada cambio
 * de una propiedad del modelo valida el modelo (con el contexto dado, si hay
 * uno) y muestra el resultado en la cabecera de la pagina, que queda completa
 * solo si no hay error.
 */
public class ListenerValidacionModeloPaginaAsistente implements PropertyChangeListener {

	private final ObjetoModelo modelo;
	private final ContextoValidacion contexto;
	private final WizardPage pagina;

	/**
	 * @param modelo modelo que edita la pagina
	 * @param pagina pagina que muestra el resultado
	 */
	public ListenerValidacionModeloPaginaAsistente(final ObjetoModelo modelo, final WizardPage pagina) {
		this(modelo, null, pagina);
	}

	/**
	 * @param modelo modelo que edita la pagina
	 * @param contexto datos de la pantalla que usan las reglas del modelo
	 * @param pagina pagina que muestra el resultado
	 */
	public ListenerValidacionModeloPaginaAsistente(final ObjetoModelo modelo, final ContextoValidacion contexto,
			final WizardPage pagina) {
		this.modelo = modelo;
		this.contexto = contexto;
		this.pagina = pagina;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		ResultadoValidacion resultado;
		if (contexto != null && modelo instanceof ObjetoModeloSucesorValidable) {
			resultado = ((ObjetoModeloSucesorValidable<?>) modelo).validar(contexto);
		} else {
			resultado = modelo.validar();
		}
		if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
			pagina.setMessage(null);
			pagina.setErrorMessage(resultado.getMensaje());
			pagina.setPageComplete(false);
		} else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
			pagina.setErrorMessage(null);
			pagina.setMessage(resultado.getMensaje(), IMessageProvider.WARNING);
			pagina.setPageComplete(true);
		} else {
			pagina.setErrorMessage(null);
			pagina.setMessage(null);
			pagina.setPageComplete(true);
		}
	}
}
