package ec.gob.sri.anexo.adi.validacion;

import ec.gob.sri.anexo.adi.validacion.excepciones.ValidacionADIRuntimeException;
import ec.gob.sri.anexo.adi.validacion.util.AnalizadorADI;
import ec.gob.sri.anexo.adi.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.adi.validacion.util.UnidadInformacion;
import ec.gob.sri.anexo.adi.validacion.util.UtilCatalogos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValidacionDividendos;
import ec.gob.sri.anexo.adi.validacion.util.UtilValue;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.dao.jdbc.service.IPersistenciaJdbcDao;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Clase implementadora de la validación del anexo ADI.
 */
@Stateless
@LocalBinding(jndiBinding = "ValidacionAnexoAdiImpl/local")
public class ValidacionAnexoAdiImpl implements IValidacion {
	/**
	 * These fields belong to the bean instance. Each call to validar sets ctxErrores,
	 * secuencialAnexo, analizador and the header values.
	 */
	private ContextoErrores ctxErrores;
	/** Objeto encargado de administrar la salida de información en el log de la aplicación. */
	private static final Logger LOGGER = Logger.getLogger(ValidacionAnexoAdiImpl.class);
	/** Variable que mantiene el secuencial del anexo */
	private long secuencialAnexo;
	/** Variable que almacena el objeto que permiste leer todo el anexo */
	private AnalizadorADI analizador;
	/** Variable que mantiene la conexion */
	private Connection conexion;
	/** Variable DataSource, obtenido por JNDI */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;
	/** Variable donde se almacena el archivo temporalmente */
	private File archivoTemp;
	/** Variable que mantiene el archivo zip abierto del anexo */
	private ZipFile anexoZip;
	/** Variable que mantiene el archivo XML(INPUTSTREAM) que se va analizar */
	private InputStream anexoXMLInSt;
	/** Variable que mantiene el año de la información */
	private int anio;
	/** Variable que mantiene el tipo de informante */
	private String tipoInformante;
	/** Variable que mantiene el tipo de id del informante */
	private String tipoIdInformante;
	/** Variable que mantiene el id del informante */
	private String idInformante;
	private static final String UNCHECKED = "unchecked";
	/**
	 * Like the fields above, this total belongs to the instance and is reset at the start of
	 * verificarDatosModulosAdi.
	 */
	private Double sumaMontosGeneral;

	/**
	 * Metodo que permite validar el anexo ADI.
	 * 
	 * @param args args[0] --&gt; secuencial del anexo. args[3] --&gt; ContextoErrores. args[5] --&gt; archivo XML
	 *            temporal, enviado cuando el source es DIMM. args[6] --&gt; Connection, conexion que se utiliza en la
	 *            validacion cuando se llama desde DIMM.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	@Override
	public void validar(final Object... args) throws ExcepcionErroresExcedidos {
		String origen;
		ctxErrores = (ContextoErrores) args[3];
		secuencialAnexo = (Long) args[0];
		origen = "CORE";

		LOGGER.info(String.format("validar() :: Validacion del anexo ADI con codigo: [%s]", secuencialAnexo));
		// The source is decided here. If args holds at least seven entries, args[5] is the XML
		// file and args[6] the connection, and the run is "DIMM". A shorter array throws
		// IndexOutOfBoundsException, and origen stays "CORE".
		try {
		    File archivoAnexo=(File) args[5];
		    analizador = new AnalizadorADI(archivoAnexo);
		    conexion = (Connection) args[6];
		    UtilCatalogos.crearInstancia().inicializarCatalogos(conexion, FuenteEnum.DIMM);
		    // origen becomes "DIMM" only after the catalogs load. A SQLException or
		    // ClassCastException before this point leaves "CORE", so the file and catalogs are
		    // then loaded again from the server data source below.
		    origen = "DIMM";
		} catch (IndexOutOfBoundsException indexEx) {
			LOGGER.info(String.format(
					"validar() -->Parametros no son enviados desde el motor del core [archivoAnexo], por lo tanto es una validacion con source: [%s]",
					origen));
		} catch (ClassCastException ex) {
			LOGGER.error("Error al tratar de convertir los parametros, desde:" + origen);
		} catch (SQLException ex) {
			LOGGER.info(String.format("validar() -->No se puede instanciar los catalogos con el source:[%s]", origen));
		} finally {
		    // This closes the connection received in args[6] once the DIMM catalogs are loaded.
		    // The caller's connection is therefore closed when validar returns to it.
		    this.cerrarConexion();
		}

		//Inicializar los catalogos y obtener el arhivo el XML
		if ("CORE".equals(origen)) {
			try {
				conexion = dataSource.getConnection();
				UtilCatalogos.crearInstancia().inicializarCatalogos(conexion, FuenteEnum.SERVIDOR);
				//Obtener el archivo del anexo.
				this.obtenerArchivoAnexo(secuencialAnexo);
				analizador = new AnalizadorADI(anexoXMLInSt);
			} catch (SQLException ex) {
				LOGGER.error("validar() --> Los datos de catalogos no se han inicializado correctamente, desde source:"
						+ origen, ex);
				throw new ValidacionADIRuntimeException(
						"Los datos de catalogos no se han inicializado correctamente, desde source:" + origen
								+ ", Mensage Error:" + ex.getMessage(), ex);
			} finally {
			    this.cerrarConexion();
			}
		}

		// The header must be read first. obtenerDatosCabecera sets anio, tipoInformante,
		// tipoIdInformante and idInformante, and every later module check reads them.
		try {
			UnidadInformacion inforCabecera;
			inforCabecera = analizador.analizarCabecera();
			analizador.verificarContenido();
			this.obtenerDatosCabecera(inforCabecera);
			UnidadInformacion datosInformacionUtilidad;
			datosInformacionUtilidad = analizador.analizadorInformacionUtilidad();
			if (!datosInformacionUtilidad.getDatosIndividuales().isEmpty()) {
				analizador.verificarContenido();
			}
			this.verificarDatosModulosAdi(datosInformacionUtilidad);

		} catch (XMLStreamException e) {
			LOGGER.error(String.format("validar() --> Error inesperado al preparar la validacion del Anexo DUB [%d]",
					secuencialAnexo), e);
			throw new ValidacionADIRuntimeException(
					String.format("Error inesperado al preparar la validacion del Anexo DUB [%d]", secuencialAnexo), e);
		}catch (ExcepcionErroresExcedidos ex) {
			LOGGER.error(String.format("validar() --> Error inesperado al preparar la validacion del Anexo DUB [%d]",
					secuencialAnexo), ex);
			// The error limit exception is rethrown unchanged so the caller sees it. XML errors
			// are wrapped in ValidacionADIRuntimeException.
			throw ex;
		} finally {
		    // This runs on every exit path and releases both the connection and the parser.
		    this.cerrarConexion();
		    this.eliminarObjetosArchivo();
		}
	}

	/**
	 * Metodo para realizar la validación de los módulos del anexo ADI.
	 * 
	 * @param datosInformacionUtilidad Objeto que contiene los datos de la Información de utilidades de la Sección B.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	private void verificarDatosModulosAdi(UnidadInformacion datosInformacionUtilidad)
			throws ExcepcionErroresExcedidos {
		// This is reset on every run. Detail validations of préstamos and dividendos anticipados
		// add to it, and verificarUtilidadPagadaContraSumaMontos compares it with
		// utilidadPagadaAnticipado. Both must run before that comparison.
		sumaMontosGeneral = 0D;//Se inicializa la variable para que vaya almacenando la sumatoria
		AyudanteMensajes mensajes = new AyudanteMensajes();

		this.validarModuloInformacionUtilidades(datosInformacionUtilidad);
		// Sections C, D and E are validated only when Información de Utilidades has individual
		// values. Otherwise only the exterior dividends module is checked.
		if (datosInformacionUtilidad.tieneDatosIndividuales()) {

			String utilidadEjercicioInformado = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadEjercicioInformado");
			String utilidadDistribuidaDistintaReinv = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadDistribuidaDistintaReinv");
			String utilidadReinvertidaConDerechoReduccion = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadReinvertidaConDerechoReduccion");
			String utilidadReinvertidaSinDerechoReduccion = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadReinvertidaSinDerechoReduccion");
			String utilidadPagadaAnticipado = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadPagadaAnticipado");
			String utilidadNoDistribuidaEjerInfor = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadNoDistribuidaEjerInfor");

			String utilidadDistribEjerciciosAnteriores = (String) datosInformacionUtilidad
					.getValorIndividual("utilidadDistribEjerciciosAnteriores");

			// The three utilidad fields are added. For example, "100.00", "50.00" and "25.00" give
			// 175.0, which is passed on as the string "175.0".
			Double sumaUtilidades = UtilValue.validaObtieneDouble(utilidadDistribuidaDistintaReinv)
					+ UtilValue.validaObtieneDouble(utilidadReinvertidaConDerechoReduccion)
					+ UtilValue.validaObtieneDouble(utilidadReinvertidaSinDerechoReduccion);

			//ValidarDatosDividendosDistribuidos
			List<Object> datosDividendosDistribuidos = analizador.analizarDividendosDistribuidos();
			this.validarDatosDividendosDistribuidos(datosDividendosDistribuidos, sumaUtilidades.toString(),
					utilidadReinvertidaConDerechoReduccion, utilidadDistribEjerciciosAnteriores,
					utilidadEjercicioInformado, utilidadNoDistribuidaEjerInfor, utilidadDistribuidaDistintaReinv,
					utilidadReinvertidaSinDerechoReduccion);

			//Validar Préstamo a los Accionistas
			List<Object> datosPrestamosAccionistas = analizador.analizarPrestamosAccionistas();

			//ValidarDatosDividendosAnticipados.
			List<Object> datosDividendosAnticipados = analizador.analizarDividendosAnticipados();
			this.validarDatosPrestamosAccionistas(datosPrestamosAccionistas, utilidadPagadaAnticipado);
			// The second argument is utilidadNoDistribuidaEjerInfor, which the callee receives
			// under the name utilidadEjercicioInformadoDistribuidaAnticipado.
			this.validarDatosDiviendosAnticipados(datosDividendosAnticipados, utilidadNoDistribuidaEjerInfor,
					utilidadPagadaAnticipado);

			//ValidarDatosDividendosExterior
			List<Object> datosBenefciariosExterior = analizador.analizarDividendosExterior();
			this.validarDatosBeneficiariosExterior(datosBenefciariosExterior);

			// This must follow validarDatosPrestamosAccionistas and
			// validarDatosDiviendosAnticipados, because only they fill sumaMontosGeneral.
			this.verificarUtilidadPagadaContraSumaMontos(mensajes, utilidadPagadaAnticipado);

		} else {

			//ValidarDatosDividendosExterior
			List<Object> datosBenefciariosExterior = analizador.analizarDividendosExterior();
			this.validarDatosBeneficiariosExterior(datosBenefciariosExterior);

		}

		// This container only holds the error from verificarUtilidadPagadaContraSumaMontos. Each
		// module reports its own errors.
		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> SE PRESENTA LOS SIGUIENTES ERRORES EN EL ANEXO ADI:"));
		}

	}

	private void verificarUtilidadPagadaContraSumaMontos(AyudanteMensajes mensajes, String utilidadPagadaAnticipado) {

		Double utilidadPagadaAnticipadoD = UtilValue.validaObtieneDouble(utilidadPagadaAnticipado);
		// Exactly equal values skip the check. Otherwise an error is raised only when
		// UtilValidacionDividendos.compararValoresUtil returns true for the pair.
		if (utilidadPagadaAnticipadoD.compareTo(sumaMontosGeneral) != 0) {
			if (UtilValidacionDividendos.compararValoresUtil(utilidadPagadaAnticipadoD, sumaMontosGeneral)) {
				// String.format uses the default locale with two decimals. For example, 1234.5
				// becomes "1234.50", or "1234,50" where the decimal mark is a comma.
				String valor = String.format("%.2f", sumaMontosGeneral);
				mensajes.error(
						"Utilidad del ejercicio informado distribuida por anticipado de la sección B debe ser igual a  la sumatoria de los valores reportados en los campos 2 de la sub sección D2 (Monto del préstamo (Base imponible de la retención Crédito Tributario de la Sociedad)) y 2 de la sub sección E2 (Monto del dividendo anticipado (Base imponible de la retención Crédito Tributario de la Sociedad)): "
								+ valor);
			}
		}

	}

	/**
	 * Metodo que permite obtener los datos de la cabecera.
	 * 
	 * @param inforCabecera
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	private void obtenerDatosCabecera(UnidadInformacion inforCabecera) throws ExcepcionErroresExcedidos {

		// A missing or non-numeric Anio throws NumberFormatException. validar does not catch it,
		// so it ends the validation.
		anio = Integer.parseInt((String) inforCabecera.getValorIndividual("Anio"));
		tipoInformante = (String) inforCabecera.getValorIndividual("tipoInformante");
		tipoIdInformante = (String) inforCabecera.getValorIndividual("TipoIdInformante");
		idInformante = (String) inforCabecera.getValorIndividual("IdInformante");

		ValidacionDatosInformante validaDatosInformante = new ValidacionDatosInformante(secuencialAnexo, anio);
		validaDatosInformante.validar(ctxErrores, inforCabecera);
	}

	/**
	 * Metodo que permite validar los datos del módulo "Información de utilidades".
	 * 
	 * @param InfoUtilidades Se recibe un objeto UnidadInformacion con los campos del módulo de la sección Información de
	 *            Utilidades.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	private void validarModuloInformacionUtilidades(final UnidadInformacion InfoUtilidades)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		// Only informant type "01" gets a warning for an empty section. Other types with no data
		// pass silently.
		if (!InfoUtilidades.tieneDatosIndividuales() && tipoInformante.equals("01")) {
			mensajes.advertenciaLista("AdvInformacion",
					"No se han reportado valores en ningún campo de esta sección. Verifique.");
		}

		// Type "02" may not report utilities. Type "01" gets the detailed validation, and any
		// other type with data is not checked here.
		if (tipoInformante.equals("02") && InfoUtilidades.tieneDatosIndividuales()) {
			mensajes.error("No se permiten registros de la Información de Utilidades para el Tipo de Informante [%s]",
					tipoInformante);
		} else if (InfoUtilidades.tieneDatosIndividuales() && tipoInformante.equals("01")) {
			ValidacionInformacionUtilidades validaInfoUtilidades = new ValidacionInformacionUtilidades(secuencialAnexo,
					idInformante);
			validaInfoUtilidades.validar(ctxErrores, InfoUtilidades);
		}

		// The header warning is added before the accumulated warnings, so it appears first in the
		// shared list.
		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(
					new WarningValidacion(
							String.format(
									"--> EL MÓDULO DE INFORMACIÓN DE UTILIDADES PRESENTA LAS SIGUIENTES ADVERTENCIAS:"),
							ErrorValidacion.Severidad.WARN, "AdvInformacion"));
			ctxErrores.getListaWarningsAcumulados()
					.addAll(mensajes.getContenedorMensajes().getListaWarningsAcumulados());
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE INFORMACIÓN DE UTILIDADES PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * Metodo que permite validar los datos del módulo de información del dividendo, beneficio o utilidad distribuido.
	 * 
	 * @param listaDividendosDistribuidos Lista que contiene la información del módulo de información del dividendo,
	 *            beneficio o utilidad distribuido.
	 * @param sumaUtilidades
	 * @param utilidadReinvertidaConDerecho Se recibe el campo
	 *            utilidadReinvertidaConDerechoReduccion del módulo Información de utilidades.
	 * @param UtilidadNoDistribuidoEjerInformado Se recibe el campo utilidadNoDistribuidaEjerInfor del módulo Información de utilidades.
	 * @param utilidadEjercicioInformado Se recibe el campo utilidadEjercicioInformado del módulo Información de
	 *            utilidades.
	 * @param utilidadDistribuidaDistintaReinv Se recibe el campo utilidadDistribuidaDistintaReinv del módulo Información
	 *            de utilidades.
	 * @param utilidadReinvertidaSinDerechoReduccion Se recibe el campo utilidadReinvertidaSinDerechoReduccion del
	 *            módulo Información de utilidades.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	@SuppressWarnings(UNCHECKED)
	public void validarDatosDividendosDistribuidos(final List<Object> listaDividendosDistribuidos,
			final String sumaUtilidades, final String utilidadReinvertidaConDerecho,
			final String utilidadDistribEjerciciosAnteriores, String utilidadEjercicioInformado,
			String UtilidadNoDistribuidoEjerInformado, String utilidadDistribuidaDistintaReinv,
			String utilidadReinvertidaSinDerechoReduccion) throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();
		// The obligation check reports through its own container, separately from the errors
		// collected in the loop below.
		this.validarObligacionDivDistribuidos(listaDividendosDistribuidos);
		Double sumaDividendoMenor = 0.0;
		// Each list entry is a map holding the header under "DATOS" and the detail list under
		// "datosDivDist".
		for (Object objetoDividendosDistribuidos : listaDividendosDistribuidos) {
			Map<String, Object> dividendosDistribuidos = (Map<String, Object>) objetoDividendosDistribuidos;

			UnidadInformacion infoDividendosDistribuidos = (UnidadInformacion) dividendosDistribuidos.get("DATOS");
			this.validarCabeceraDividendosDistribuidos(utilidadReinvertidaConDerecho, mensajes,
					infoDividendosDistribuidos);

			//Validar que no exista un mismo beneficiario duplicado.
			this.validarDuplicadosPorTipoBeneficiario(listaDividendosDistribuidos, infoDividendosDistribuidos,
					mensajes, "numeroIdPerceptor", "tipoBeneficiarioDD");

			String tipoBeneficiario = (String) infoDividendosDistribuidos
					.getValorIndividual("tipoBeneficiarioDD");
			String residenciaDomicilioFiscal = (String) infoDividendosDistribuidos
					.getValorIndividual("regimenFiscalPreferenteDD");

			List<UnidadInformacion> listaDetDivDistribuidos = (List<UnidadInformacion>) dividendosDistribuidos
					.get("datosDivDist");
			// An empty detail list is an error for every informant type. Detail validation and the
			// dividend sum apply only to types other than "02" and "03".
			if (listaDetDivDistribuidos.isEmpty()) {
				mensajes.error(
						"No se registraron datos en el Módulo de Detalle de Dividendos Distribuidos, por favor verifique.");
			} else if ((!listaDetDivDistribuidos.isEmpty()) && !tipoInformante.equals("02")
					&& !tipoInformante.equals("03")) {
				ValidacionDetalleDividendosDistribuidos validaDetDivDistrib = new ValidacionDetalleDividendosDistribuidos(
						secuencialAnexo, anio, utilidadReinvertidaConDerecho, tipoBeneficiario, utilidadEjercicioInformado,
						UtilidadNoDistribuidoEjerInformado, utilidadDistribEjerciciosAnteriores,
						residenciaDomicilioFiscal, utilidadDistribuidaDistintaReinv, utilidadReinvertidaSinDerechoReduccion);
				validaDetDivDistrib.validar(ctxErrores, listaDetDivDistribuidos);
				// This accumulates the value from each beneficiary's detail validation. The total
				// is compared after the loop with utilidadDistribEjerciciosAnteriores.
				sumaDividendoMenor += validaDetDivDistrib.getMontoDividendoMenor();
			}
		}

		// This shares the loop's container, so errors from all entries are reported here in one
		// block.
		this.validarDividendosDistribuidosAsignarMensajes(utilidadDistribEjerciciosAnteriores, mensajes,
				sumaDividendoMenor);

	}

	private void validarDividendosDistribuidosAsignarMensajes(String utilidadDistribEjerciciosAnteriores,
			AyudanteMensajes mensajes, Double sumaDividendoMenor) throws ExcepcionErroresExcedidos {
		// Types "02" and "03" skip the comparison. As above, an error needs a difference that
		// compararValoresUtil also flags.
		if (!tipoInformante.equals("02") && !tipoInformante.equals("03")) {
			Double utilidadDistEjeAntInformado = UtilValue.validaObtieneDouble(utilidadDistribEjerciciosAnteriores);
			if (utilidadDistEjeAntInformado.compareTo(sumaDividendoMenor) != 0) {
				if (UtilValidacionDividendos.compararValoresUtil(utilidadDistEjeAntInformado, sumaDividendoMenor)) {
					mensajes.error("\n" + " El valor reportado en el campo Utilidad distribuida en el período informado correspondiente a ejercicios anteriores de la sección B debe ser "
							+ " igual a  la sumatoria de los valores reportados como dividendos \n"
							+ " distribuidos en el campo Monto del dividendo  distribuido  de la sub  sección Detalle de la distribución , pago del dividendo de la sección C..");
				}
			}
		}
		
		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE INFORMACIÓN DEL DIVIDENDO PRESENTA LOS SIGUIENTES ERRORES: "));
		}
	}

	private void validarCabeceraDividendosDistribuidos(final String utilidadReinvertidaConDerecho,
			AyudanteMensajes mensajes, UnidadInformacion infoDividendosDistribuidos) throws ExcepcionErroresExcedidos {
		// A header with data from types "02" or "03" is neither validated nor reported. An empty
		// header is an error for any type.
		if (infoDividendosDistribuidos.tieneDatosIndividuales() && !tipoInformante.equals("02")
				&& !tipoInformante.equals("03")) {
			ValidacionDividendosDistribuidos validaDivDistribuidos = new ValidacionDividendosDistribuidos(
					secuencialAnexo, utilidadReinvertidaConDerecho);
			validaDivDistribuidos.validar(ctxErrores, infoDividendosDistribuidos);
		} else if (!infoDividendosDistribuidos.tieneDatosIndividuales()) {
			mensajes.error("No se registraron datos en el Módulo de Dividendos Distribuidos, por favor verifique.");
		}
	}

	/**
	 * Metodo que permite validar la obligación informar los datos del módulo de información del dividendo, beneficio o
	 * utilidad distribuido.
	 * 
	 * @param listaDividendosDistribuidos Lista con la información del módulo de Dividendos Distribuidos.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validarObligacionDivDistribuidos(final List<Object> listaDividendosDistribuidos)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		// Type "02" must send an empty list. The loop in the caller still runs over any entries
		// present.
		if (tipoInformante.equals("02") && !listaDividendosDistribuidos.isEmpty()) {
			mensajes.error(
					"No se permiten registros del Dividendo, Beneficio o Utilidad Distribuido para el Tipo de Informante [%s]",
					tipoInformante);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE INFORMACIÓN DEL DIVIDENDO PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * Metodo que permite validar los datos del módulo "Préstamos a los accionistas".
	 * 
	 * @param listaPrestamosAccionistas Se recibe una lista con la información del módulo "Préstamos a los
	 *            accionistas".
	 * @param utilidadPagadaAnticipado Se recibe un String con la información del campo utilidadPagadaAnticipado del
	 *            módulo "Información de utilidades".
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	@SuppressWarnings(UNCHECKED)
	public void validarDatosPrestamosAccionistas(final List<Object> listaPrestamosAccionistas,
			final String utilidadPagadaAnticipado) throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();
		this.validarObligacionDivPrestamos(listaPrestamosAccionistas);

		for (Object objetoPrestamos : listaPrestamosAccionistas) {

			Map<String, Object> prestamos = (Map<String, Object>) objetoPrestamos;
			UnidadInformacion infoPrestamos = this.validarCabeceraPrestamosAccionistas(mensajes, prestamos);
			this.validarDuplicadosPorTipoBeneficiario(listaPrestamosAccionistas, infoPrestamos, mensajes,
					"numeroIdentificacionDP",
					"tipoBeneficiarioDP");

			String tipoBeneficiario = (String) infoPrestamos
					.getValorIndividual("tipoBeneficiarioDP");

			List<UnidadInformacion> listaDetallePrestamos = (List<UnidadInformacion>) prestamos
					.get("datosPrestAccionista");
			if (listaDetallePrestamos.isEmpty()) {
				mensajes.error(
						"No se registraron datos en el Módulo de Detalle de Préstamos a los Accionistas, por favor verifique.");
			} else if ((!listaDetallePrestamos.isEmpty()) && !tipoInformante.equals("02")
					&& !tipoInformante.equals("03")) {
				ValidacionDetalleDividendosPrestamosAccionistas validaDetPrestamosAccionistas = new ValidacionDetalleDividendosPrestamosAccionistas(
						secuencialAnexo, anio, tipoBeneficiario);
				validaDetPrestamosAccionistas.validar(ctxErrores, listaDetallePrestamos);
				// This adds the préstamo amounts to the total checked against
				// utilidadPagadaAnticipado.
				sumaMontosGeneral += validaDetPrestamosAccionistas.getSumaMontos();
			}

		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE PRÉSTAMO A LOS ACCIONISTAS PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * This returns the header even when it was rejected, so the caller can still run the duplicate
	 * check on it.
	 */
	private UnidadInformacion validarCabeceraPrestamosAccionistas(AyudanteMensajes mensajes,
			Map<String, Object> prestamos) throws ExcepcionErroresExcedidos {
		UnidadInformacion infoPrestamos = (UnidadInformacion) prestamos.get("DATOS");
		// Types "02" and "03" get an error if they report préstamo headers. Only other types are
		// validated in detail.
		if (infoPrestamos.tieneDatosIndividuales() && !tipoInformante.equals("02")
				&& !tipoInformante.equals("03")) {
			ValidacionDividendosPrestamosAccionistas validaPrestamosAccionistas = new ValidacionDividendosPrestamosAccionistas(secuencialAnexo);

			validaPrestamosAccionistas.validar(ctxErrores, infoPrestamos);

		} else if (infoPrestamos.tieneDatosIndividuales()
				&& (tipoInformante.equals("02") || tipoInformante.equals("03"))) {
			mensajes.error(
					"No se debe registrar datos en el Módulo de Préstamos a los Accionistas, cuando el tipo de informante es [%s].",
					tipoInformante);
		} else if (!infoPrestamos.tieneDatosIndividuales()) {
			mensajes.error(
					"No se registraron datos en el Módulo de Préstamos a los Accionistas, por favor verifique.");
		}
		return infoPrestamos;
	}

	/**
	 * Metodo que permite validar la obligación de informar los datos del módulo "Préstamos a los accionistas".
	 * 
	 * @param listaPrestamosAccionistas Se recibe una lista con la información del módulo "Préstamos a los
	 *            accionistas".
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validarObligacionDivPrestamos(final List<Object> listaPrestamosAccionistas)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		if (tipoInformante.equals("02") && !listaPrestamosAccionistas.isEmpty()) {
			mensajes.error(
					"No se permiten registros del Dividendo de Préstamos a los Accionistas para el Tipo de Informante [%s]",
					tipoInformante);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE PRÉSTAMO A LOS ACCIONISTAS PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * Metodo que permite validar los datos del módulo de información del dividendo anticipado.
	 * 
	 * @param listaDividendosAnticipados Se recibe una lista con la información del módulo de información del
	 *            dividendo anticipado.
	 * @param utilidadEjercicioInformadoDistribuidaAnticipado Se recibe el campo utilidadNoDistribuidaEjerInfor del módulo Información de utilidades.
	 * @param utilidadPagadaAnticipado campo Utilidad del ejercicio informado distribuida por anticipado de la sección B
	 *            del módulo Información de utilidades del archivo XML.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	@SuppressWarnings(UNCHECKED)
	public void validarDatosDiviendosAnticipados(List<Object> listaDividendosAnticipados,
			final String utilidadEjercicioInformadoDistribuidaAnticipado, final String utilidadPagadaAnticipado)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		this.validarObligacionDivAnticipados(listaDividendosAnticipados);
		for (Object objetoDividAnticipado : listaDividendosAnticipados) {
			Map<String, Object> diviAnticipados = (Map<String, Object>) objetoDividAnticipado;

			UnidadInformacion infoDiviAnticipado = (UnidadInformacion) diviAnticipados.get("DATOS");

			// Here only type "02" is excluded, so type "03" is validated. This differs from the
			// dividendos distribuidos and préstamos modules.
			if (infoDiviAnticipado.tieneDatosIndividuales() && !tipoInformante.equals("02")) {
				ValidacionDividendosAnticipados validaDividendoAnticipado = new ValidacionDividendosAnticipados(
						secuencialAnexo, utilidadEjercicioInformadoDistribuidaAnticipado);
				validaDividendoAnticipado.validar(ctxErrores, infoDiviAnticipado);

			} else if (infoDiviAnticipado.tieneDatosIndividuales() && tipoInformante.equals("02")) {
				mensajes.error(
						"No se debe registrar datos en el Módulo de Dividendos Anticipados, cuando el tipo de informante es [%s].",
						tipoInformante);
			} else if (!infoDiviAnticipado.tieneDatosIndividuales()) {
				mensajes.error(
						"No se registraron datos en el Módulo de Dividendos Anticipados, por favor verifique.");
			}

			this.validarDuplicadosPorTipoBeneficiario(listaDividendosAnticipados, infoDiviAnticipado, mensajes,
					"numeroIdentificacionDA", "tipoBeneficiarioDA");

			this.validarDetallesDividendosAnticipados(utilidadEjercicioInformadoDistribuidaAnticipado, mensajes,
					diviAnticipados, infoDiviAnticipado);

		}
		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE DIVIDENDOS ANTICIPADOS PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	private void validarDetallesDividendosAnticipados(final String utilidadEjercicioInformadoDistribuidaAnticipado,
			AyudanteMensajes mensajes, Map<String, Object> diviAnticipados, UnidadInformacion infoDiviAnticipado)
			throws ExcepcionErroresExcedidos {
		String idAccionistaRecibeDividendo = (String) infoDiviAnticipado
				.getValorIndividual("numeroIdentificacionDA");
		String tipoBeneficiario = (String) infoDiviAnticipado.getValorIndividual("tipoBeneficiarioDA");

		List<UnidadInformacion> listaDetalleDivAnticipado = (List<UnidadInformacion>) diviAnticipados
				.get("datosDivAnti");
		// An empty detail list is an error for any type. Otherwise, types other than "02" are
		// validated and their sum is added to sumaMontosGeneral.
		if (listaDetalleDivAnticipado.isEmpty()) {
			mensajes.error(
					"No se registraron datos en el Módulo de Detalle de Dividendos Anticipados, por favor verifique.");
		} else if ((!listaDetalleDivAnticipado.isEmpty()) && !tipoInformante.equals("02")) {
			ValidacionDetalleDividendosAnticipados validaDetDivAnticipados = new ValidacionDetalleDividendosAnticipados(
					secuencialAnexo, idAccionistaRecibeDividendo, utilidadEjercicioInformadoDistribuidaAnticipado,
					anio, tipoBeneficiario);
			validaDetDivAnticipados.validar(ctxErrores, listaDetalleDivAnticipado);
			sumaMontosGeneral += validaDetDivAnticipados.getSumaMontos();
		}
	}

	/**
	 * Metodo que permite validar la obligación de informar los datos del módulo de información del dividendo
	 * anticipado.
	 * 
	 * @param listaDividendosAnticipados Se recibe una lista con la información del módulo de información del
	 *            dividendo anticipado.
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validarObligacionDivAnticipados(final List<Object> listaDividendosAnticipados)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		if (tipoInformante.equals("02") && !listaDividendosAnticipados.isEmpty()) {
			mensajes.error(
					"No se permiten registros de los Dividendos Anticipados para el Tipo de Informante [%s]",
					tipoInformante);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format("--> EL MÓDULO DE DIVIDENDOS ANTICIPADOS PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * Metodo que permite validar los datos del módulo "Dividendos provenientes del exterior percibidos por Personas
	 * Naturales Residentes".
	 * 
	 * @param listaBeneficiariosExterior Se recibe una lista con la información del módulo: "Dividendos provenientes
	 *            del exterior percibidos por Personas Naturales Residentes".
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	@SuppressWarnings(UNCHECKED)
	public void validarDatosBeneficiariosExterior(final List<Object> listaBeneficiariosExterior)
			throws ExcepcionErroresExcedidos {

		this.validarObligacionBeneficiariosExterior(listaBeneficiariosExterior);

		for (Object objetoBeneficiarioExterior : listaBeneficiariosExterior) {
			AyudanteMensajes mensajes = new AyudanteMensajes();
			Map<String, Object> beneficiariosExterior = (Map<String, Object>) objetoBeneficiarioExterior;

			UnidadInformacion infoDivBeneficiarios = (UnidadInformacion) beneficiariosExterior.get("DATOS");

			// This module depends on tipoIdInformante "E" rather than on tipoInformante.
			if (infoDivBeneficiarios.tieneDatosIndividuales() && !tipoIdInformante.equals("E")) {

				ValidacionBeneficiariosDividendosExterior validaBenefExterior = new ValidacionBeneficiariosDividendosExterior(
						secuencialAnexo);
				validaBenefExterior.validar(ctxErrores, infoDivBeneficiarios);

			} else if (infoDivBeneficiarios.tieneDatosIndividuales() && tipoIdInformante.equals("E")) {
				mensajes.error(
						"No se debe registrar datos en el Módulo de Dividendos Provenientes de Exterior, cuando el tipo de identificación del informante es [%s].",
						tipoIdInformante);
			} else if (!infoDivBeneficiarios.tieneDatosIndividuales()) {
				mensajes.error(
						"No se registraron datos en el Módulo de Dividendos Provenientes de Exterior, por favor verifique.");
			}
			// This method has no report step of its own. Errors collected in this loop reach
			// ctxErrores through validarExistenciaBeneficiariosDividendoExterior.
			validarExistenciaBeneficiariosDividendoExterior(mensajes, beneficiariosExterior);

		}

	}

	private void validarExistenciaBeneficiariosDividendoExterior(AyudanteMensajes mensajes,
			Map<String, Object> beneficiariosExterior) throws ExcepcionErroresExcedidos {
		List<UnidadInformacion> listaDetalleBeneficiarios = (List<UnidadInformacion>) beneficiariosExterior
				.get("datosDivExterior");
		if (listaDetalleBeneficiarios.isEmpty()) {
			mensajes.error(
					"No se registraron datos en el Módulo de Detalle de Dividendos Provenientes de Exterior, por favor verifique.");
		} else if ((!listaDetalleBeneficiarios.isEmpty()) && !tipoIdInformante.equals("E")) {
			ValidacionDetalleBeneficiariosDividendosExterior validaDetBenefExterior = new ValidacionDetalleBeneficiariosDividendosExterior(
					secuencialAnexo, tipoInformante);
			validaDetBenefExterior.validar(ctxErrores, listaDetalleBeneficiarios);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format(
							"--> EL MÓDULO DE DIVIDENDOS PROVENIENTES DEL EXTERIOR PRESENTA LOS SIGUIENTES ERRORES: "));
		}
	}

	/**
	 * Metodo que permite validar la obligación de informar los datos del módulo "Dividendos provenientes del
	 * exterior percibidos por Personas Naturales Residentes".
	 * 
	 * @param listaBeneficiariosExterior Se recibe una lista con la información del módulo: "Dividendos provenientes
	 *            del exterior percibidos por Personas Naturales Residentes".
	 * @throws ExcepcionErroresExcedidos Se lanza cuando se excede el numero de errores permitidos por anexo.
	 */
	public void validarObligacionBeneficiariosExterior(final List<Object> listaBeneficiariosExterior)
			throws ExcepcionErroresExcedidos {

		AyudanteMensajes mensajes = new AyudanteMensajes();

		if (tipoIdInformante.equals("E") && !listaBeneficiariosExterior.isEmpty()) {
			mensajes.error(
					"No se permiten registros de los Dividendos provenientes del exterior percibidos por Personas Naturales Residentes para el Tipo de Identificación del Informante [%s]",
					tipoIdInformante);
		}

		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					String.format(
							"--> EL MÓDULO DE DIVIDENDOS PROVENIENTES DEL EXTERIOR PRESENTA LOS SIGUIENTES ERRORES: "));
		}

	}

	/**
	 * Metodo que cierra la conexion.
	 */
	private void cerrarConexion() {
		// conexion is null until a connection is assigned. validar calls this several times, which
		// JDBC allows because closing an already closed connection has no effect. Close failures
		// are only logged.
		if (conexion != null) {
			try {
				conexion.close();
			} catch (SQLException e) {
				LOGGER.error("consultarDuplicados() --> NO se ha podido cerrar la conexion");
			}
		}
	}

	/**
	 * Metodo que elimina los objetos u archivos creados por el reader de xml
	 */
	private void eliminarObjetosArchivo() {
		if (analizador != null) {
			try {
				// A parser close failure is only logged, so it does not replace an exception
				// already leaving validar.
				analizador.terminarAnalisis();
			} catch (XMLStreamException e) {
				LOGGER.error("eliminarObjetosArchivo() --> Error al cerrar objeto parser:", e);
			}
		}
		if (anexoZip != null) {
			try {
				anexoZip.close();
			} catch (IOException e) {
				LOGGER.error("eliminarObjetosArchivo() --> Error al cerrar archivo zip:", e);
			}
			anexoZip = null;
		}
		if (archivoTemp != null) {
			archivoTemp.delete();
			archivoTemp = null;
		}
	}

	private void obtenerArchivoAnexo(final long secuencialAnexo) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.info(String.format("obtenerArchivoAnexo() --> Obteniendo archivo con informacion para el anexo [%d].",
					secuencialAnexo));
		}
		try {
			// The file is read through the data source itself, not through conexion.
			IPersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(dataSource);
			byte[] bytesFile = ipjdao.consultarArchivoAnexoPorId(secuencialAnexo);
			FileUploadUtil utilitarioZip = new FileUploadUtil();
			archivoTemp = utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
			if (archivoTemp != null) {
				anexoZip = new ZipFile(archivoTemp);

				// Closing anexoZip would also close this entry stream, so the ZipFile is left open
				// while AnalizadorADI reads from anexoXMLInSt.
				anexoXMLInSt = utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
			}
		} catch (IOException e) {
			LOGGER.error("IOException -->", e);
			// File read and unzip failures become ValidacionADIRuntimeException, which ends the
			// validation.
			throw new ValidacionADIRuntimeException("obtenerArchivoAnexo() --> Error al leer el archivo de anexo: ", e);
		} catch (ExcepcionValidacionArchivo e) {
			LOGGER.error("Exception -->", e);
			throw new ValidacionADIRuntimeException("obtenerArchivoAnexo() --> Excepcion al parser archivo de anexo: ",
					e);
		}
	}

	/**
	 * This counts list entries whose identification matches the given one, ignoring case and
	 * skipping beneficiary types "09" and "11". The entry under test counts itself, so a count
	 * above 1 means a repeat. For example, identifications A, A and B give a count of 2 for each
	 * A.
	 */
	private void validarDuplicadosPorTipoBeneficiario(List<Object> listaUnidadesInformacion,
			UnidadInformacion unidadInformacion, AyudanteMensajes mensajes, String nombreEtiquetaNumeroDocumento,
			String nombreEtiquetaTipoBeneficiario) {

		String numeroDocumento = (String) unidadInformacion.getValorIndividual(nombreEtiquetaNumeroDocumento);
		String tipoBeneficiario = (String) unidadInformacion.getValorIndividual(nombreEtiquetaTipoBeneficiario);

		int cont = 0;
		// Los tipos de beneficiario "09" y "11" no se consideran en la busqueda de duplicados
		if (tipoBeneficiario != null
				&& (!tipoBeneficiario.equalsIgnoreCase("09")
						&& !tipoBeneficiario.equalsIgnoreCase("11"))) {
			for (Object unidad : listaUnidadesInformacion) {
				Map<String, Object> mapaUnidad = (Map<String, Object>) unidad;
				UnidadInformacion infoUnidadInformacion = (UnidadInformacion) mapaUnidad.get("DATOS");
				String numeroDocumentoReplica = (String) infoUnidadInformacion
						.getValorIndividual(nombreEtiquetaNumeroDocumento);
				String tipoBeneficiarioReplica = (String) infoUnidadInformacion
						.getValorIndividual(nombreEtiquetaTipoBeneficiario);

				if (numeroDocumento.equalsIgnoreCase(numeroDocumentoReplica)
						&& !tipoBeneficiarioReplica
								.equalsIgnoreCase("09")
						&& !tipoBeneficiarioReplica
								.equalsIgnoreCase("11")) {
					cont++;
				}
			}
		}
		if (cont > 1) {
			mensajes.error("Se encontraron datos duplicados [%s].", numeroDocumento);
		}
	}

}
