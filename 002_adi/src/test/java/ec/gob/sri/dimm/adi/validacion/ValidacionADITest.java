package ec.gob.sri.dimm.adi.validacion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.dimm.adi.modelo.impl.AdministradorModeloADI;
import ec.gob.sri.dimm.adi.modelo.util.XmlCleanUp;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Validación de esquema y separación de los errores de duplicados.
 */
public class ValidacionADITest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void esquemaReuneLosErroresConSuLinea() throws IOException {
		File archivo = escribir("<adi>\n<TipoIdInformante>R</TipoIdInformante>\n<IdInformante>1790011674001</IdInformante>\n"
				+ "<Anio>20x0</Anio>\n<tipoInformante>01</tipoInformante>\n<otro/>\n</adi>");

		ResultadoValidacion resultado = new ValidacionADI(archivo).validarEsquema();

		assertTrue(resultado.tieneVariosErrores());
		List<String> errores = resultado.getErrores();
		assertTrue(errores.toString(), errores.size() >= 2);
		assertTrue(errores.get(0), errores.get(0).startsWith("Línea 5,"));
		assertTrue(errores.get(errores.size() - 1), errores.get(errores.size() - 1).startsWith("Línea 7,"));
	}

	@Test
	public void esquemaAceptaAnexoExportado() throws Exception {
		// The annex is exported, cleaned with XmlCleanUp and written with a default transformer
		// before validation, so the schema check runs on real export output.
		Document documento = new XmlCleanUp().clean(new AdministradorModeloADI().exportar(AnexoPrueba.crear()));
		File archivo = carpeta.newFile("exportado.xml");
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(archivo));

		ResultadoValidacion resultado = new ValidacionADI(archivo).validarEsquema();

		assertTrue(resultado.getMensajes().toString(), resultado.esEstadoExitoso());
	}

	@Test
	public void esquemaRechazaArchivoMalFormado() throws IOException {
		File archivo = escribir("<adi>\n<Anio>2020</adi>");

		ResultadoValidacion resultado = new ValidacionADI(archivo).validarEsquema();

		assertTrue(resultado.getMensaje(), resultado.getMensaje().startsWith("Línea 3,"));
		assertTrue(resultado.getMensaje(), resultado.getMensaje().contains("</Anio>"));
	}

	/**
	 * A missing file is reported by throwing FileNotFoundException rather than being returned as a
	 * result.
	 */
	@Test(expected = FileNotFoundException.class)
	public void esquemaSinArchivo() throws IOException {
		new ValidacionADI(new File(carpeta.getRoot(), "no-existe.xml")).validarEsquema();
	}

	@Test
	public void duplicadosSeEntreganAparte() throws IOException {
		// The two records are identical except for secuencialDD, which the template fills with 1
		// and 2.
		String dividendo = "<dividendosDistribuidos><secuencialDD>%d</secuencialDD><tipoIdPerceptor>C</tipoIdPerceptor>"
				+ "<numeroIdPerceptor>1710034065</numeroIdPerceptor><tipoBeneficiarioDD>01</tipoBeneficiarioDD>"
				+ "<paisResidenciaDD>593</paisResidenciaDD><detDivDist/></dividendosDistribuidos>";
		File archivo = escribir("<adi><TipoIdInformante>R</TipoIdInformante><IdInformante>1790011674001</IdInformante>"
				+ "<razonSocial>EMPRESA</razonSocial><Anio>2020</Anio><tipoInformante>01</tipoInformante>"
				+ "<informacionUtilidad><utilidadEjercicioInformado>100.00</utilidadEjercicioInformado></informacionUtilidad>"
				+ "<detDividendosDistribuidos>"
				+ String.format(dividendo, 1) + String.format(dividendo, 2) + "</detDividendosDistribuidos></adi>");
		ValidacionADI validacion = new ValidacionADI(archivo);

		List<String> duplicados = descripciones(validacion.validarDuplicados());
		List<String> informacion = descripciones(validacion.validarInformacion());

		// validarDuplicados reports the repeated perceptor 1710034065. validarInformacion still
		// finds other errors, but none of them mentions duplicates.
		assertFalse(duplicados.isEmpty());
		assertTrue(duplicados.toString(), duplicados.get(0).contains("Se encontraron datos duplicados [1710034065]"));
		assertFalse(informacion.isEmpty());
		assertFalse(informacion.toString(), informacion.toString().contains("duplicados"));
	}

	/**
	 * Collects the descriptions of every grouped error, group by group, in the map's iteration
	 * order.
	 */
	private List<String> descripciones(ContextoErrores contexto) {
		List<String> lista = new ArrayList<String>();
		for (ErrorDetalleAnexoValidacion grupo : contexto.getErroresAcumulados().values()) {
			for (ErrorValidacion error : grupo.getListaErrores()) {
				lista.add(error.getDescripcion());
			}
		}
		return lista;
	}

	private File escribir(String contenido) throws IOException {
		// The file name is fixed, so escribir can be called only once per test;
		// TemporaryFolder.newFile fails if the file already exists.
		File archivo = carpeta.newFile("anexo.xml");
		Files.write(archivo.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + contenido).getBytes(StandardCharsets.UTF_8));
		return archivo;
	}
}
