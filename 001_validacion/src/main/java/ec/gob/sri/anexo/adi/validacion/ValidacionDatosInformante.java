package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.Constantes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Valida los datos del informante de la cabecera del anexo: periodo, tipo de informante, identificacion y razon
 * social.
 */
public class ValidacionDatosInformante {

	private static final Logger LOGGER = Logger.getLogger(ValidacionDatosInformante.class);
	/** Tipos de informante (tipo de contribuyente) */
	private static final List<String> TIPOS_INFORMANTE = Arrays.asList(Constantes.SOCIEDAD,
			Constantes.PERSONA_NATURAL, Constantes.SUCESION_INDIVISA,
			Constantes.ESTABLECIMIENTO_PERMANENTE_RESIDENTE_EXTERIOR,
			Constantes.EXTABLECIMIENTO_PERMANENTE_NO_DOMICILIADA, Constantes.SUCURSAL_SOCIEDAD_EXTRANJERA_ECUADOR);

	private final long secuencialAnexo;
	private final int anioPeriodo;

	/**
	 * @param secuencialAnexo secuencial del anexo
	 * @param anioPeriodo año informado en la cabecera
	 */
	public ValidacionDatosInformante(long secuencialAnexo, int anioPeriodo) {
		this.secuencialAnexo = secuencialAnexo;
		this.anioPeriodo = anioPeriodo;
	}

	/**
	 * Todas las reglas se revisan aunque falle alguna; los errores se pasan al contexto bajo la identificacion del
	 * informante.
	 * 
	 * @param ctxErrores contexto de errores del anexo
	 * @param cabecera datos de la cabecera
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validar(ContextoErrores ctxErrores, UnidadInformacion cabecera) throws ExcepcionErroresExcedidos {
		LOGGER.info(String.format("ValidacionDatosInformante.validar() :: Datos del informante del anexo [%d]",
				secuencialAnexo));
		AyudanteMensajes mensajes = new AyudanteMensajes();

		String tipoInformante = (String) cabecera.getValorIndividual("tipoInformante");
		String tipoIdInformante = (String) cabecera.getValorIndividual("TipoIdInformante");
		String idInformante = (String) cabecera.getValorIndividual("IdInformante");
		String razonSocial = (String) cabecera.getValorIndividual("razonSocial");

		// El periodo va desde el primer año de generacion de utilidades hasta el año actual.
		if (anioPeriodo < Constantes.ANIO_GEN_UTIL_MIN || anioPeriodo > Constantes.ANIO_ACTUAL) {
			mensajes.error("El Año del período informado [%s] debe estar entre [%s] y [%s].", anioPeriodo,
					Constantes.ANIO_GEN_UTIL_MIN, Constantes.ANIO_ACTUAL);
		}

		if (!TIPOS_INFORMANTE.contains(tipoInformante)) {
			mensajes.error("El Tipo de Informante [%s] no es válido.", tipoInformante);
		}

		this.validarIdentificacionInformante(tipoInformante, tipoIdInformante, idInformante, mensajes);

		if (UtilValue.isNullOrEmpty(razonSocial)) {
			mensajes.error("El valor reportado como Razón Social del Informante [%s] no es válido.", razonSocial);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format(
					"--> LOS DATOS DEL INFORMANTE CON IDENTIFICACIÓN [%s] PRESENTAN LOS SIGUIENTES ERRORES:",
					idInformante));
		}
	}

	private void validarIdentificacionInformante(String tipoInformante, String tipoIdInformante,
			String idInformante, AyudanteMensajes mensajes) {
		// Como en los modulos, solo la primera letra del tipo elige la regla de la identificacion.
		if (UtilValue.isNullOrEmpty(tipoIdInformante)
				|| !ValidacionesGlobales.validaTipoIdentificacion(tipoIdInformante.charAt(0))) {
			mensajes.error("El Tipo de Identificación del Informante [%s] no es válido.", tipoIdInformante);
			return;
		}
		if (!ValidacionesGlobales.validaIdentificacion(tipoIdInformante.charAt(0), idInformante)) {
			mensajes.error("El valor reportado como Número de Identificación del Informante [%s] no es válido.",
					idInformante);
		}
		// Una sociedad informa con su RUC.
		if (Constantes.SOCIEDAD.equals(tipoInformante) && !Constantes.RUC.equals(tipoIdInformante)) {
			mensajes.error("El Tipo de Identificación del Informante [%s] no corresponde al Tipo de Informante [%s].",
					tipoIdInformante, tipoInformante);
		}
	}
}
