/* Stand-in for the annex server's EJB container (outside code, not available): it deploys a validation bean by
 * class name, injects the server DataSource into the bean's @Resource DataSource fields and calls it; written from
 * the beans' fields and the server's call. */
package ec.gob.sri.anexo.ejemplo;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * Ejemplo de la validacion del lado del servidor: arma una base H2 con los catalogos y un anexo recibido (el XML
 * comprimido en zip, en la tabla ANEXO_ARCHIVO que lee PersistenciaJdbcDao), despliega el bean de validacion con esa
 * base como su DataSource, lo llama como el servidor (solo secuencial y ContextoErrores) e imprime lo encontrado.
 * <p>
 * Uso: {@code ContenedorValidacion <anexo.xml> [clase del bean]}
 */
public final class ContenedorValidacion {

	/** Base del servidor */
	public static final String URL_SERVIDOR = "jdbc:h2:mem:servidoranexos;DB_CLOSE_DELAY=-1";
	/** Script de catalogos, en el classpath */
	public static final String SCRIPT_CATALOGOS = "/catalogos/catalogos-adi.sql";
	/** Bean que se despliega si no se indica otro */
	public static final String BEAN_VALIDACION = "ec.gob.sri.anexo.adi.validacion.ValidacionAnexoAdiImpl";

	private ContenedorValidacion() {
		// no se requiere instancia.
	}

	/**
	 * @param args ruta del anexo XML y, opcional, la clase del bean de validacion
	 * @throws Exception si el ejemplo no se puede preparar
	 */
	public static void main(final String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Uso: ContenedorValidacion <anexo.xml> [clase del bean]");
			System.exit(2);
		}
		long codigoAnexo = 1L;
		DataSource dataSource = crearBaseServidor(codigoAnexo, new File(args[0]));
		IValidacion bean = desplegar(args.length > 1 ? args[1] : BEAN_VALIDACION, dataSource);
		ContextoErrores ctxErrores = new ContextoErrores();
		try {
			bean.validar(codigoAnexo, null, null, ctxErrores);
		} catch (ExcepcionErroresExcedidos e) {
			System.out.println("VALIDACIÓN DETENIDA: " + e.getMessage());
		}
		imprimir(ctxErrores);
	}

	/**
	 * Crea (o reemplaza) en la base del servidor los catalogos y el anexo comprimido con el codigo dado.
	 * 
	 * @param codigoAnexo secuencial del anexo
	 * @param anexoXml archivo XML del anexo
	 * @return el DataSource de la base
	 * @throws SQLException si la base no se puede armar
	 * @throws IOException si el anexo o el script no se pueden leer
	 */
	public static DataSource crearBaseServidor(final long codigoAnexo, final File anexoXml)
			throws SQLException, IOException {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL(URL_SERVIDOR);
		try (Connection conexion = dataSource.getConnection()) {
			try (InputStream script = abrirScript();
					Reader lector = new InputStreamReader(script, StandardCharsets.UTF_8)) {
				RunScript.execute(conexion, lector);
			}
			try (Statement sentencia = conexion.createStatement()) {
				sentencia.execute(
						"CREATE TABLE IF NOT EXISTS ANEXO_ARCHIVO (CODIGO_ANEXO BIGINT PRIMARY KEY, ARCHIVO BLOB)");
			}
			try (PreparedStatement insercion = conexion
					.prepareStatement("MERGE INTO ANEXO_ARCHIVO (CODIGO_ANEXO, ARCHIVO) KEY (CODIGO_ANEXO) VALUES (?, ?)")) {
				insercion.setLong(1, codigoAnexo);
				insercion.setBytes(2, comprimir(anexoXml));
				insercion.executeUpdate();
			}
		}
		return dataSource;
	}

	/**
	 * Crea el bean e inyecta el DataSource en sus campos DataSource marcados con @Resource, como el contenedor.
	 * 
	 * @param claseBean nombre de la clase del bean
	 * @param dataSource DataSource del servidor
	 * @return el bean
	 * @throws ReflectiveOperationException si el bean no se puede crear
	 */
	public static IValidacion desplegar(final String claseBean, final DataSource dataSource)
			throws ReflectiveOperationException {
		Class<?> clase = Class.forName(claseBean, true, Thread.currentThread().getContextClassLoader());
		Object bean = clase.getDeclaredConstructor().newInstance();
		for (Class<?> c = clase; c != null; c = c.getSuperclass()) {
			for (Field campo : c.getDeclaredFields()) {
				if (campo.isAnnotationPresent(Resource.class) && DataSource.class.equals(campo.getType())) {
					campo.setAccessible(true);
					campo.set(bean, dataSource);
				}
			}
		}
		return (IValidacion) bean;
	}

	/**
	 * Imprime las advertencias y los errores, agrupados por su encabezado.
	 * 
	 * @param ctxErrores contexto de la validacion
	 */
	public static void imprimir(final ContextoErrores ctxErrores) {
		System.out.println("ADVERTENCIAS:");
		for (WarningValidacion advertencia : ctxErrores.getListaWarningsAcumulados()) {
			System.out.println(advertencia.getDescripcion());
		}
		System.out.println();
		System.out.println("ERRORES:");
		for (Map.Entry<Object, ErrorDetalleAnexoValidacion> grupo : ctxErrores.getErroresAcumulados().entrySet()) {
			System.out.println(grupo.getKey());
			for (ErrorValidacion error : grupo.getValue().getListaErrores()) {
				System.out.println("\t" + error.getDescripcion());
			}
		}
	}

	private static InputStream abrirScript() throws IOException {
		InputStream script = ContenedorValidacion.class.getResourceAsStream(SCRIPT_CATALOGOS);
		if (script == null) {
			script = Thread.currentThread().getContextClassLoader().getResourceAsStream(SCRIPT_CATALOGOS.substring(1));
		}
		if (script == null) {
			throw new IOException("No se encuentra el script de catálogos " + SCRIPT_CATALOGOS + " en el classpath.");
		}
		return script;
	}

	private static byte[] comprimir(final File anexoXml) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(anexoXml.getName()));
			zip.write(Files.readAllBytes(anexoXml.toPath()));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
