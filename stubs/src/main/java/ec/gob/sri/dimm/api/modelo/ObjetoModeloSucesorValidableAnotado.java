/* Stand-in for the host program's ObjetoModeloSucesorValidableAnotado (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.spi.ValidationProvider;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * Objeto sucesor validable cuyos campos llevan anotaciones de javax.validation: primero se revisan
 * las anotaciones (con Hibernate Validator) y, si todas se cumplen, las reglas de
 * {@link #validarObjeto()}.
 *
 * @param <P> tipo del propietario
 */
public abstract class ObjetoModeloSucesorValidableAnotado<P> extends ObjetoModeloSucesorValidable<P> {

	private static final long serialVersionUID = 1L;

	@Override
	protected ResultadoValidacion validarInformacionModelo() {
		Set<ConstraintViolation<Object>> violaciones = ValidadorAnotaciones.VALIDADOR.validate((Object) this);
		if (!violaciones.isEmpty()) {
			ResultadoValidacion resultado = new ResultadoValidacion();
			// Orden estable: por nombre de la propiedad.
			List<ConstraintViolation<Object>> ordenadas = violaciones.stream()
					.sorted(Comparator.comparing(v -> v.getPropertyPath().toString()))
					.collect(Collectors.toList());
			for (ConstraintViolation<Object> violacion : ordenadas) {
				resultado.fallarValidacion(violacion.getMessage());
			}
			// El mensaje principal es el de la primera violación.
			resultado.setMensaje(ordenadas.get(0).getMessage());
			return resultado;
		}
		return validarObjeto();
	}

	/**
	 * Validador compartido, creado al usarse por primera vez; sin EL para funcionar en OSGi.
	 */
	private static final class ValidadorAnotaciones {
		static final Validator VALIDADOR = crear();

		private static Validator crear() {
			ClassLoader anterior = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(HibernateValidator.class.getClassLoader());
				return Validation.byProvider(HibernateValidator.class)
						.providerResolver(() -> Collections.<ValidationProvider<?>>singletonList(new HibernateValidator()))
						.configure()
						.messageInterpolator(new ParameterMessageInterpolator())
						.buildValidatorFactory()
						.getValidator();
			} finally {
				Thread.currentThread().setContextClassLoader(anterior);
			}
		}
	}
}
