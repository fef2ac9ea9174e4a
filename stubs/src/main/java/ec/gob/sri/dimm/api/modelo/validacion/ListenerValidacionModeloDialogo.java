/* Stand-in for the host program's ListenerValidacionModeloDialogo (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Ata la validacion de un modelo a un dialogo: en cada cambio de una
 * propiedad del modelo valida el modelo (con el contexto dado, si hay uno),
 * luego {@link #ejecutarValidacionFinal(ResultadoValidacion)}, y muestra el
 * resultado en el area de mensajes del dialogo, que solo puede aceptarse si
 * no hay error. El dialogo repite la validacion al pulsar Aceptar.
 */
public class ListenerValidacionModeloDialogo implements PropertyChangeListener {

	private final ObjetoModelo modelo;
	private final ContextoValidacion contexto;
	private final DialogoBase dialogo;

	/**
	 * @param modelo modelo que edita el dialogo
	 * @param dialogo dialogo que muestra el resultado
	 */
	public ListenerValidacionModeloDialogo(final ObjetoModelo modelo, final DialogoBase dialogo) {
		this(modelo, null, dialogo);
	}

	/**
	 * @param modelo modelo que edita el dialogo
	 * @param contexto datos de la pantalla que usan las reglas del modelo
	 * @param dialogo dialogo que muestra el resultado
	 */
	public ListenerValidacionModeloDialogo(final ObjetoModelo modelo, final ContextoValidacion contexto,
			final DialogoBase dialogo) {
		this.modelo = modelo;
		this.contexto = contexto;
		this.dialogo = dialogo;
		dialogo.setListenerValidacion(this);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		validarModelo();
	}

	/**
	 * Valida el modelo y muestra el resultado en el dialogo.
	 *
	 * @return el resultado de la validacion
	 */
	public ResultadoValidacion validarModelo() {
		ResultadoValidacion resultado;
		if (contexto != null && modelo instanceof ObjetoModeloSucesorValidable) {
			resultado = ((ObjetoModeloSucesorValidable<?>) modelo).validar(contexto);
		} else {
			resultado = modelo.validar();
		}
		if (resultado.esEstadoExitoso()) {
			ejecutarValidacionFinal(resultado);
		}
		if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
			dialogo.setMessage(null);
			dialogo.setErrorMessage(resultado.getMensaje());
			dialogo.setDialogoCompleto(false);
		} else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA) {
			dialogo.setErrorMessage(null);
			dialogo.setMessage(resultado.getMensaje(), IMessageProvider.WARNING);
			dialogo.setDialogoCompleto(true);
		} else {
			dialogo.setErrorMessage(null);
			dialogo.setMessage(null);
			dialogo.setDialogoCompleto(true);
		}
		return resultado;
	}

	/**
	 * Validacion propia de la pantalla (por ejemplo, registros repetidos); se
	 * ejecuta solo si las reglas del modelo pasaron. Por omision no hace nada.
	 *
	 * @param resultado resultado al que se agregan los errores encontrados
	 */
	public void ejecutarValidacionFinal(final ResultadoValidacion resultado) {
	}
}
