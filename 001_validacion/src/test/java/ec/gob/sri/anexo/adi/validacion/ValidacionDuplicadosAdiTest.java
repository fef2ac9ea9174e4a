/*
 * Checks that ValidacionDuplicadosAdi reports each duplicated detail with its repetition count and
 * then stops with ExcepcionErroresExcedidos. The injected DataSource is built from dynamic
 * proxies: getConnection returns a Connection proxy, prepareStatement returns a statement proxy,
 * and executeQuery returns a ResultSet proxy serving canned rows. Only a query whose SQL contains
 * HASH_REGISTRO_DETALLE receives the rows, and any other query gets an empty result. Every other
 * proxied method returns null.
 */
package ec.gob.sri.anexo.adi.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.adi.persistencia.util.NivelAnexoEnum;
import ec.gob.sri.anexo.ejemplo.ContenedorValidacion;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * Duplicados del lado del servidor: el contenedor inyecta un DataSource cuya consulta de duplicados del nivel padre
 * responde las filas que daria la base para dos registros repetidos; la SQL no se corre.
 */
public class ValidacionDuplicadosAdiTest {

	/**
	 * Column order of the canned rows. resultado finds a requested column by its label here, so
	 * getters must be called with the column label, not an index.
	 */
	private static final List<String> COLUMNAS = Arrays.asList("HASH_REGISTRO_DETALLE", "ATRIBUTO_DETALLE",
			"VALOR_DETALLE", "RUTA_VALOR_DETALLE", "VECES_REPETIDO");

	@Test
	public void cadaDuplicadoLlevaSuConteo() throws Exception {
		String ruta = NivelAnexoEnum.DIVIDENDO_DISTRIBUIDO.getRuta();
		// Two details with hashes A and B, each spread over two attribute rows. The expected
		// messages show that rows sharing a hash are joined into one detail carrying its
		// VECES_REPETIDO: 1 for A and 2 for B.
		Object[][] filas = { { "A", "numeroIdPerceptor", "1790000036001", ruta, 1L },
				{ "A", "tipoIdPerceptor", "R", ruta, 1L }, { "B", "numeroIdPerceptor", "1790000044001", ruta, 2L },
				{ "B", "tipoIdPerceptor", "R", ruta, 2L } };
		DataSource dataSource = proxy(DataSource.class, (p, m, a) -> "getConnection".equals(m.getName())
				? proxy(Connection.class, (pc, mc, ac) -> "prepareStatement".equals(mc.getName())
						? proxy(PreparedStatement.class, (ps, ms, as) -> "executeQuery".equals(ms.getName())
								? resultado(((String) ac[0]).contains(COLUMNAS.get(0)) ? filas : new Object[0][])
								: null)
						: null)
				: null);
		ContextoErrores ctx = new ContextoErrores();
		try {
			// Reaching fail means the duplicates did not stop validation.
			ContenedorValidacion.desplegar(ValidacionDuplicadosAdi.class.getName(), dataSource).validar(1L, null,
					null, ctx, 5L);
			fail("Los duplicados deben detener la validacion");
		} catch (ExcepcionErroresExcedidos e) {
			List<String> mensajes = new ArrayList<String>();
			for (ErrorValidacion error : ctx.getErroresAcumulados().get(
					"EL ANEXO DE DIVIDENDOS TIENE ERRORES DE DUPLICADOS:\n").getListaErrores()) {
				mensajes.add(error.getDescripcion());
			}
			assertEquals(Arrays.asList(
					"El siguiente detalle con:  \n\tnumeroIdPerceptor: 1790000036001, tipoIdPerceptor: R, vecesRepetido: 1 se está duplicando [1] veces.\n",
					"El siguiente detalle con:  \n\tnumeroIdPerceptor: 1790000044001, tipoIdPerceptor: R, vecesRepetido: 2 se está duplicando [2] veces.\n"),
					mensajes);
		}
	}

	private static ResultSet resultado(final Object[][] filas) {
		// A one-element array lets the lambda move the cursor. It starts before the first row, and
		// next advances it and returns false once it passes the last row.
		int[] actual = { -1 };
		return proxy(ResultSet.class, (p, m, a) -> {
			if ("next".equals(m.getName())) {
				return ++actual[0] < filas.length;
			}
			// Every getter returns the current row's value at the named column, whatever type it
			// asks for.
			return m.getName().startsWith("get") ? filas[actual[0]][COLUMNAS.indexOf(a[0])] : null;
		});
	}

	private static <T> T proxy(final Class<T> tipo, final InvocationHandler respuesta) {
		return tipo.cast(Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[] { tipo }, respuesta));
	}
}
