/*
 * Exercises ValidacionAnexoAdiImpl on XML annexes and reads back the ContextoErrores it fills.
 * Most tests write the annex text to a temporary file and call the seven-argument validar with a
 * fresh connection to an in-memory H2 catalogue database. A class-level setup loads the catalogue
 * script and the valid sample annex once. Each test derives its case from that text by string
 * replacement, so the replaced fragments must stay present in the sample. One test instead deploys
 * the class through ContenedorValidacion and validates a stored annex by its sequence number, and
 * two tests expect validar to end with an exception.
 */
package ec.gob.sri.anexo.adi.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.adi.validacion.excepciones.ValidacionADIRuntimeException;
import ec.gob.sri.anexo.ejemplo.ContenedorValidacion;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.dimm.adi.modelo.impl.AdministradorModeloADI;
import ec.gob.sri.dimm.adi.modelo.util.XmlCleanUp;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validacion del anexo ADI como la llama el escritorio (archivo XML y conexion a los catalogos) y como la llama el
 * servidor (anexo comprimido leido del DataSource que inyecta el contenedor).
 */
public class ValidacionAnexoAdiImplTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
	 * without it the catalogues loaded in prepararCatalogos would vanish as soon as the first
	 * validation closed its connection.
	 */
	private static final String URL_CATALOGOS = "jdbc:h2:mem:catalogosadi-prueba;DB_CLOSE_DELAY=-1";
	/**
	 * Text of anexo-valido.xml, read once as UTF-8; tests build modified copies from it and never
	 * reassign it.
	 */
	private static String anexoValido;

	/**
	 * Gives each test a fresh directory for the annex files written by validarEnEscritorio and
	 * deletes it when the test ends.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void prepararCatalogos() throws Exception {
		// This connection only runs the script; the tables outlive it because of the close delay
		// in the URL.
		try (Connection conexion = DriverManager.getConnection(URL_CATALOGOS);
				Reader script = new InputStreamReader(
						ValidacionAnexoAdiImplTest.class.getResourceAsStream("/catalogos/catalogos-adi.sql"),
						StandardCharsets.UTF_8)) {
			RunScript.execute(conexion, script);
		}
		anexoValido = new String(Files.readAllBytes(recurso("anexo-valido.xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void anexoValidoNoTieneErrores() throws Exception {
		ContextoErrores ctx = validarEnEscritorio(anexoValido);
		// Comparing with an empty list rather than asserting emptiness makes a failure print every
		// message that was collected.
		assertEquals(new ArrayList<String>(), errores(ctx));
		assertFalse(ctx.isHasErrors());
	}

	@Test
	public void anexoExportadoPorElModeloSeLee() throws Exception {
		AdministradorModeloADI administrador = new AdministradorModeloADI();
		// The annex is parsed, imported into the model, exported back and cleaned before
		// validation, so the test checks that the model's round trip still yields an annex the
		// validator accepts.
		org.w3c.dom.Document importado = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(anexoValido.getBytes(StandardCharsets.UTF_8)));
		StringWriter exportado = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(
				new DOMSource(new XmlCleanUp().clean(administrador.exportar(administrador.importar(importado)))),
				new StreamResult(exportado));
		assertEquals(new ArrayList<String>(), errores(validarEnEscritorio(exportado.toString())));
	}

	@Test
	public void identificacionDuplicadaSeReporta() throws Exception {
		// Replacing one perceptor identification with another makes 1790000036001 appear twice,
		// and the validator must report that value in brackets.
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replace("1790000044001", "1790000036001"));
		assertTrue(errores(ctx).contains("Se encontraron datos duplicados [1790000036001]."));
	}

	@Test
	public void erroresDeUnDetalleSoloBajoSuEncabezado() throws Exception {
		// The first datosDivDist element is cut out and inserted twice. One copy keeps year 2021
		// but gets formaPago 99, and the other keeps formaPago 01 but gets year 2020. The payment
		// error must sit only under the 2021 header, with no header for 2020.
		int inicio = anexoValido.indexOf("<datosDivDist>");
		int fin = anexoValido.indexOf("</datosDivDist>") + "</datosDivDist>".length();
		String fila = anexoValido.substring(inicio, fin);
		ContextoErrores ctx = validarEnEscritorio(anexoValido.substring(0, inicio)
				+ fila.replace("<formaPago>01<", "<formaPago>99<") + fila.replace(">2021<", ">2020<")
				+ anexoValido.substring(fin));
		// %s takes the detail's year, so String.format builds the exact key under which
		// ContextoErrores groups that detail's errors.
		String encabezado = "--> EL DETALLE DE LA DISTRIBUCIÓN,PAGO DEL DIVIDENDO CON EL AÑO EN QUE SE GENERARON LAS UTILIDADES ATRIBUIBLES AL DIVIDENDO DISTRIBUIDO [%s] PRESENTA LOS SIGUIENTES ERRORES:";
		assertEquals("La FORMA DE PAGO [99] no es válida.", ctx.getErroresAcumulados()
				.get(String.format(encabezado, "2021")).getListaErrores().get(0).getDescripcion());
		assertFalse(ctx.getErroresAcumulados().containsKey(String.format(encabezado, "2020")));
	}

	@Test
	public void filaConSoloFechaDePagoSeValida() throws Exception {
		// The lazy pattern rewrites the first perceptor, from tipoIdPerceptor R up to
		// tipoBeneficiarioDD 04, as a C identification with beneficiary 01. The first
		// fechaRegistroContable becomes a fechaPago, so the row carries only a payment date.
		ContextoErrores ctx = validarEnEscritorio(anexoValido
				.replaceFirst("<tipoIdPerceptor>R<(.|\\s)*?<tipoBeneficiarioDD>04<", "<tipoIdPerceptor>C</tipoIdPerceptor>"
						+ "<numeroIdPerceptor>1710034065</numeroIdPerceptor><tipoBeneficiarioDD>01<")
				.replaceFirst("<fechaRegistroContable>15/03/2022</fechaRegistroContable>", "<fechaPago>20/03/2022</fechaPago>"));
		// The error list is also the assertion message, so a failure shows what mentioned FECHA DE
		// PAGO.
		assertFalse(errores(ctx).toString(), errores(ctx).toString().contains("FECHA DE PAGO"));
	}

	@Test
	public void porcentajeConComaSeValida() throws Exception {
		// A PorcentajeRetencion with a decimal comma, 10,00, is inserted after the first formaPago
		// and must raise no error.
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replaceFirst("<formaPago>01</formaPago>",
				"<formaPago>01</formaPago><PorcentajeRetencion>10,00</PorcentajeRetencion>"));
		assertEquals(new ArrayList<String>(), errores(ctx));
	}

	@Test
	public void codigoFueraDelCatalogoSeReporta() throws Exception {
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replace("<tipoBeneficiarioDP>01<",
				"<tipoBeneficiarioDP>44<"));
		assertTrue(errores(ctx).contains("El Tipo de Beneficiario [44] no es válido."));
	}

	@Test
	public void sumaDeDividendosDistribuidosDebeCoincidir() throws Exception {
		// Raising utilidadDistribEjerciciosAnteriores by 100, from 5000.00 to 5100.00, must break
		// only the section B sum check, so exactly one error is expected.
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replace(
				"<utilidadDistribEjerciciosAnteriores>5000.00<", "<utilidadDistribEjerciciosAnteriores>5100.00<"));
		assertEquals(1, errores(ctx).size());
		assertTrue(errores(ctx).get(0).contains(
				"Utilidad distribuida en el período informado correspondiente a ejercicios anteriores de la sección B debe ser"));
	}

	@Test
	public void sumaDeUtilidadesDebeCoincidir() throws Exception {
		// Lowering utilidadNoDistribuidaEjerInfor by 1000 must yield one sum error, grouped under
		// the informant's utilities header for 1790000028001.
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replace("<utilidadNoDistribuidaEjerInfor>4000.00<",
				"<utilidadNoDistribuidaEjerInfor>3000.00<"));
		assertEquals(1, errores(ctx).size());
		assertTrue(errores(ctx).get(0).startsWith("La sumatoria de los valores reportados en los campos"));
		assertTrue(ctx.getErroresAcumulados().containsKey(
				"--> LA INFORMACIÓN DE UTILIDADES DEL INFORMANTE [1790000028001] PRESENTA LOS SIGUIENTES ERRORES:"));
	}

	@Test
	public void moduloNoPermitidoParaElTipoDeInformante() throws Exception {
		// With informant type 02 both the utilities records and the shareholder-loan records must
		// be rejected.
		ContextoErrores ctx = validarEnEscritorio(anexoValido.replace("<tipoInformante>01<", "<tipoInformante>02<"));
		assertTrue(errores(ctx).contains(
				"No se permiten registros de la Información de Utilidades para el Tipo de Informante [02]"));
		assertTrue(errores(ctx).contains(
				"No se permiten registros del Dividendo de Préstamos a los Accionistas para el Tipo de Informante [02]"));
	}

	@Test
	public void servidorLeeElAnexoComprimidoDelDataSource() throws Exception {
		// Server path: crearBaseServidor builds the server database for sequence 7 from this file,
		// and validar must be called with the same 7 to read it.
		File anexo = recurso("anexo-con-errores.xml");
		IValidacion bean = ContenedorValidacion.desplegar(ValidacionAnexoAdiImpl.class.getName(),
				ContenedorValidacion.crearBaseServidor(7L, anexo));
		ContextoErrores ctx = new ContextoErrores();
		bean.validar(7L, null, null, ctx);
		List<String> errores = errores(ctx);
		assertTrue(errores.contains("Se encontraron datos duplicados [1790000036001]."));
		assertTrue(errores.contains("La FORMA DE PAGO [99] no es válida."));
		assertTrue(errores.contains(
				"El País de residencia de la sociedad que distribuye el dividendo [593] no puede ser Ecuador."));
	}

	@Test(expected = ExcepcionErroresExcedidos.class)
	public void limiteDeErroresDetieneLaValidacion() throws Exception {
		// ContextoErrores(1) sets a limit of one error, and the invalid payment forms must make
		// validar throw ExcepcionErroresExcedidos.
		validarEnEscritorio(anexoValido.replace("<formaPago>01<", "<formaPago>99<"), new ContextoErrores(1));
	}

	@Test(expected = ValidacionADIRuntimeException.class)
	public void anexoMalFormadoTerminaLaValidacion() throws Exception {
		// Anio is never closed, so the text is not well-formed XML and validar must throw instead
		// of recording errors.
		validarEnEscritorio("<adi><TipoIdInformante>R</TipoIdInformante><Anio>2022</adi>");
	}

	private ContextoErrores validarEnEscritorio(String xml) throws Exception {
		return validarEnEscritorio(xml, new ContextoErrores());
	}

	private ContextoErrores validarEnEscritorio(String xml, ContextoErrores ctx) throws Exception {
		// newFile creates an empty file with a unique name in the test's temporary folder.
		File archivo = carpeta.newFile();
		Files.write(archivo.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// la validacion cierra la conexion que recibe
		new ValidacionAnexoAdiImpl().validar(1L, null, null, ctx, null, archivo,
				DriverManager.getConnection(URL_CATALOGOS));
		return ctx;
	}

	private static List<String> errores(ContextoErrores ctx) {
		List<String> errores = new ArrayList<String>();
		// Flattens every group's descriptions in the map's iteration order; the checks at index 0
		// rely on only one error being present.
		for (ErrorDetalleAnexoValidacion grupo : ctx.getErroresAcumulados().values()) {
			for (ErrorValidacion error : grupo.getListaErrores()) {
				errores.add(error.getDescripcion());
			}
		}
		return errores;
	}

	private static File recurso(String nombre) throws URISyntaxException {
		// Test annexes are classpath resources under /anexos; a missing one makes getResource
		// return null and this line fail.
		return new File(ValidacionAnexoAdiImplTest.class.getResource("/anexos/" + nombre).toURI());
	}
}
